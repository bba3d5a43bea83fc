package net.torrinia.voiceclock.view;

import android.view.View;
import android.widget.EditText;

import net.torrinia.voiceclock.ViewIds;

/**
 * readEntry refills view.entries in place and returns the saved duration. titleHolder carries the title
 * back as an out parameter.
 */
final class EntrySelectListener implements View.OnClickListener {

	final DaojishiView view;
	private final SavedTimersDialog dialog;
	
	EntrySelectListener(final DaojishiView view, final SavedTimersDialog dialog){
		super();
		this.view = view;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		String[] titleHolder = new String[1];
		view.setDuration(dialog.readEntry(view.entries,titleHolder));
		((EditText)view.findViewById(ViewIds.countdownTitleEdit)).setText(titleHolder[0]);
		dialog.dismiss();
	}

}
