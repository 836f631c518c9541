/*
 * Counts ticks on the activity. On the twentieth it cancels the timer and finishes with the stored
 * result, which at one tick per 100 ms is about two seconds.
 */
package com.norronix.asima.update;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

class TimeoutTask extends TimerTask
{
	final UpdateActivity activity;
	private final Intent resultIntent;
	
	TimeoutTask(UpdateActivity activity, Intent resultIntent)
	{
		this.activity = activity;
		this.resultIntent = resultIntent;
	}
	
	@Override
	public void run()
	{
		activity.delayTicks++;
		if(activity.delayTicks == 20)
		{
			activity.timer.cancel();
			
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();
		}
	}
}
