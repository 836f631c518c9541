/*
 * Timer task that, when it fires, posts the activity's step runnable to the UI thread.
 */
package com.norronix.asima.update;

import java.util.TimerTask;

class DelayedStepTask extends TimerTask
{
	final UpdateActivity activity;
	
	DelayedStepTask(UpdateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.runOnUiThread(activity.stepRunnable);
	}
}
