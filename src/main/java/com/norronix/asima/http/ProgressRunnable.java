/*
 * Shows the task's progress dialog on the UI thread, skipping a dialog that is null or already
 * visible, so repeated runs show it only once.
 */
package com.norronix.asima.http;

class ProgressRunnable implements Runnable {
    final HttpTask task;

    ProgressRunnable(HttpTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.progressDialog != null && !task.progressDialog.isShowing()) {
            task.progressDialog.show();
        }
    }
}
