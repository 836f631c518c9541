package com.norronix.asima.update;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the given dialog; used for the ignore and later buttons.
 */
class DismissClickListener implements OnClickListener
{
	private final Dialog dialog;
	DismissClickListener(Dialog dialog)
	{
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
