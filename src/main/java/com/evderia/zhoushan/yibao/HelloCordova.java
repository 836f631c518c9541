package com.evderia.zhoushan.yibao;

import android.os.Bundle;

import com.norronix.asima.database.SoftDatabase;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class HelloCordova extends CordovaActivity {
	
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	MobclickAgent.onKillProcess(this);
    	// Closes the shared database on back; SoftDatabase.getInstance() reopens it later because
    	// close() clears the handle.
    	SoftDatabase.getInstance().close();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        super.init();
        
        super.loadUrl(Config.getStartUrl());
    }
    
}
