/*
 * Runs a countdown on a background thread and, once it runs out, fades the CircleFlowIndicator out
 * on the main thread. doInBackground sleeps in 50 ms ticks and subtracts each tick from remaining,
 * which restart can reset from another thread through the volatile field. Clearing running ends
 * the loop early and still leads to the fade; an interrupt breaks out the same way.
 */
package com.norronix.asima.guide;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Counts the indicator's fadeOut in milliseconds down, then fades the indicator out; the
 * indicator's animation listener hides it at the end.
 */
class FlowTask extends AsyncTask<Void, Void, Void> {
	private static final int TICK = 50;

	private final CircleFlowIndicator indicator;

	volatile boolean running = true;

	private volatile int remaining;

	FlowTask(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		restart();
	}

	/**
	 * Starts the count again, as a scroll does while the task runs.
	 */
	void restart() {
		remaining = indicator.fadeOut;
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (running) {
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
				break;
			}
			// Example: fadeOut 1000 takes 20 ticks, about one second, and a restart halfway
			// through sets the count back to 1000.
			remaining -= TICK;
			if (remaining <= 0) {
				running = false;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The animation is stored on the indicator so that its listener and later scrolls can
		// reach it.
		indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
		indicator.animation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.animation);
	}
}
