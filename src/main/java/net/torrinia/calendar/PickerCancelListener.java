/*
 * Shared by the three picker dialogs as their cancel-button click handler; it holds the dialog and
 * only dismisses it.
 */
package net.torrinia.calendar;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the picker dialogs: closes the dialog without calling its OK listener.
 */
final class PickerCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	PickerCancelListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
