/*
 * Last step of the startup flow. A successful version reply is parsed, stored in SoftDatabase and
 * returned under the appinfo extra of the activity's result Intent. A failed or empty reply
 * finishes with a null result instead, so the caller always receives a result.
 */
package com.norronix.asima.update;

import android.content.Intent;

import com.norronix.asima.database.SoftDatabase;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.http.ResultCallback;
import com.norronix.asima.http.ResultSupport;
import com.norronix.asima.util.JsonHelper;

class VersionCallback implements ResultCallback
{
	final UpdateActivity activity;
	
	VersionCallback(UpdateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(ResultSupport support)
	{
		SoftVersionDO updateInfo = null;
		if(support != null && support.isSuccess() && support.getModel() != null)
		{
			updateInfo = JsonHelper.fromJson(support.getModel(), SoftVersionDO.class);
		}
		
		if(updateInfo != null)
		{
			SoftDatabase.getInstance().insertSoftVersion(updateInfo);
			
			Intent intent = new Intent();
			intent.putExtra("appinfo", updateInfo);
			activity.finishWithResult(intent);
		}
		else
		{
			activity.finishWithResult(null);
		}
	}
}
