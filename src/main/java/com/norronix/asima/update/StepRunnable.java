/*
 * Runs the step currently stored on the activity; DelayedStepTask posts it to the UI thread.
 */
package com.norronix.asima.update;

class StepRunnable implements Runnable {
	final UpdateActivity activity;

	StepRunnable(UpdateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runStep(activity.step);
	}
}
