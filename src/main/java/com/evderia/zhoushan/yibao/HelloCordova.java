/*
 * Hosts the Cordova web app: it loads the start URL, then opens the update screen for a result.
 * When that screen returns, it reloads the start URL, shows the guide once per installed version
 * code, and offers an update if the returned version info is newer. Whether the guide is still due
 * is kept in the local softVersion table.
 */
package com.evderia.zhoushan.yibao;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.norronix.asima.database.SoftDatabase;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.guide.GuideActivity;
import com.norronix.asima.update.UpdateActivity;
import com.norronix.asima.update.UpdateHelper;
import com.norronix.asima.util.AppHelper;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class HelloCordova extends CordovaActivity {
	static final int REQUEST_UPDATE = 1;
	
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	MobclickAgent.onKillProcess(this);
    	// Closes the shared database; the next SoftDatabase.getInstance call reopens it.
    	SoftDatabase.getInstance().close();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        super.init();
        
        super.loadUrl(Config.getStartUrl());
        
        // The result comes back to onActivityResult under REQUEST_UPDATE.
        startActivityForResult(new Intent(this, UpdateActivity.class), REQUEST_UPDATE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != REQUEST_UPDATE) {
            return;
        }
        // The startup screen has unpacked or updated the engine: show it.
        super.loadUrl(Config.getStartUrl());
        
        // The guide shows once per installed version.
        PackageInfo packageInfo = AppHelper.getPackageInfo();
        SoftVersionDO installed = SoftDatabase.getInstance().querySoftVersion(packageInfo.versionCode);
        if (installed != null && installed.getGuideVersion() == 0) {
            startActivity(new Intent(this, GuideActivity.class));
            // A zero sendVersion is skipped by updateSoftVersionFlags, so only guideVersion
            // becomes 1 and the guide is not shown again for this version code.
            SoftDatabase.getInstance().updateSoftVersionFlags(packageInfo.versionCode, 0, 1);
        }
        
        SoftVersionDO appinfo = intent == null ? null : (SoftVersionDO) intent.getSerializableExtra("appinfo");
        // Example: installed code 5 and returned code 6 shows the dialog; a returned 5 or a
        // missing code does not.
        if (appinfo != null && appinfo.getVersionCode() != null && appinfo.getVersionCode() > packageInfo.versionCode) {
            new UpdateHelper().showUpdateDialog(this, appinfo);
        }
    }
    
}
