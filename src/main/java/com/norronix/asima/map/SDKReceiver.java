/*
 * Turns two SDK broadcast actions into long toasts, one for a failed key check and one for a
 * network error. Any other action does nothing.
 */
package com.norronix.asima.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norronix.asima.util.AppHelper;

/**
 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
 */
public class SDKReceiver extends BroadcastReceiver {
    final LocationOverlay overlay;

    public SDKReceiver(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        // Only the action string is read, matched exactly; no other part of the intent is used.
        if (s.equals("permission check error")) {
            AppHelper.showToast("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", true);
        } else if (s.equals("network error")) {
            AppHelper.showToast("网络出错!", true);
        }
    }
}
