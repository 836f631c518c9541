/*
 * Handles the reply to the resource-update query. A successful reply is parsed into
 * activity.resource. If a resource is then set, including one kept from earlier,
 * UpdateHelper.checkUpdate takes over; otherwise the flow moves on to the version-check step.
 */
package com.norronix.asima.update;

import com.norronix.asima.dto.SoftResourceDO;
import com.norronix.asima.http.ResultCallback;
import com.norronix.asima.http.ResultSupport;
import com.norronix.asima.util.JsonHelper;

class ResourceCallback implements ResultCallback
{
	final UpdateActivity activity;
	
	ResourceCallback(UpdateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(ResultSupport support)
	{
		if(support != null && support.isSuccess() && support.getModel() != null)
		{
			activity.resource = JsonHelper.fromJson(support.getModel(), SoftResourceDO.class);
		}
		
		if(activity.resource != null)
		{
			UpdateHelper updateHelper = new UpdateHelper();
			updateHelper.checkUpdate(activity);
		}
		else
		{
			activity.scheduleStep(UpdateActivity.stepCheckVersion);
		}
	}
}
