/*
 * Lists saved countdowns from the djs table and lets the user pick one to load or delete one
 * through a context menu. The click listeners store the touched row view in selectedView;
 * readEntry and both menu handlers then read that view's tags, so a row must be touched first.
 * loadEntries runs on create and again after each deletion. The caller's confirm listener calls
 * readEntry to fill the countdown.
 */
package net.torrinia.voiceclock.view;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TreeSet;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StyleIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.view.reminder.EntryCursorAdapter;
import net.torrinia.voiceclock.view.reminder.TimerEntry;

public final class SavedTimersDialog extends Dialog {

	private ListView list;
	/**
	 * Last touched view, written by the click and long-click listeners; null until something is
	 * touched.
	 */
	View selectedView;
	private View confirmButton;
	private View.OnClickListener confirmListener;
	private EntryCursorAdapter adapter;

	public SavedTimersDialog(final Context context) {
		this(context,StyleIds.dialogNoTitle);
	}

	private SavedTimersDialog(final Context context, final int theme) {
		super(context, theme);
		setContentView(LayoutIds.savedTimersDialog);
	}
	
	private void loadEntries(){
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getContext());
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.query("djs", new String[]{"_id","t","warnTimes","title"}
		, null
		, null, null, null, null);
		// An empty result shows the no-records line and hands the empty cursor to the adapter from
		// an earlier load, so a list emptied by a deletion goes blank; with no adapter yet it is closed.
		if(cursor == null || cursor.getCount() <= 0){
			TextView statusText = (TextView)findViewById(ViewIds.messageText);
			statusText.setText("无数据记录");
			statusText.setVisibility(View.VISIBLE);
			try {
				if(adapter != null){
					adapter.changeCursor(cursor);
				}
				else if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			try {
				if(adapter != null){
					// The old adapter's cursor is closed before a new adapter takes the fresh one.
					adapter.getCursor().close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter = new EntryCursorAdapter(getContext(), cursor);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new SavedTimersItemClickListener(this));
			list.setOnItemLongClickListener(new SavedTimersItemLongClickListener(this));
			list.setOnLongClickListener(new SavedTimersLongClickListener(this));
			// Registers this dialog's onCreateContextMenu for the list, so a long press opens the
			// delete menu.
			list.setOnCreateContextMenuListener(this);
		}
		database.close();
		helper.close();
	}
	
	/**
	 * Returns the selected row's duration, which EntrySelectListener passes to setDuration as
	 * tenths, and writes its title to titleHolder[0]. Reminders come from a tag of seconds#title
	 * items joined by semicolons: 600#Ten min;0# gives 600 s titled Ten min and 0 s with an empty
	 * title, since split drops the trailing empty part. With nothing selected it returns 0 and
	 * changes nothing.
	 */
	public final long readEntry(TreeSet<TimerEntry> entries, String[] titleHolder){
		long duration = 0;
		if(selectedView != null){
			TextView titleText = (TextView)selectedView.findViewById(ViewIds.itemTitle);
			TextView durationText = (TextView)selectedView.findViewById(ViewIds.itemDuration);
			TextView remindersText = (TextView)selectedView.findViewById(ViewIds.itemReminders);
			titleHolder[0] = titleText.getText().toString();
			duration = Long.parseLong(durationText.getTag().toString());
			String entriesStr = remindersText.getTag().toString();
			if(!TextUtils.isEmpty(entriesStr)){
				String[] timerEntries = entriesStr.split(";");
				if(timerEntries != null){
					// A set made here replaces only the local reference, so the caller must pass
					// its own set to receive the entries; an empty reminder tag leaves that set
					// unchanged.
					if(entries == null){
						entries = new TreeSet<TimerEntry>();
					}
					else{
						entries.clear();
					}
					
					for(String entryValue : timerEntries){
						String[] values = entryValue.split("#");
						if(values.length >= 2){
							entries.add(new TimerEntry(Long.parseLong(values[0]),values[1]));
						}
						else{
							entries.add(new TimerEntry(Long.parseLong(values[0]),""));
						}
					}
				}
			}
		}
		
		return duration;
	}

	public final void setConfirmListener(final View.OnClickListener clickListener){
    	confirmListener = clickListener;
    	if(confirmButton != null){
    		confirmButton.setOnClickListener(confirmListener);
    	}
    	else{
    		confirmButton = findViewById(ViewIds.okButton);
        	confirmButton.setOnClickListener(confirmListener);
    	}
    }
	
	/**
	 * Item 0 is the delete entry from onCreateContextMenu; the row id comes from selectedView's
	 * tag, and the list is reloaded afterwards.
	 */
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		if(item.getItemId() == 0){
			AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getContext());
			int deleteId = Integer.parseInt(selectedView.getTag().toString());
			Log.e("", "" + deleteId);
			helper.deleteDjs(deleteId);
			helper.close();
			loadEntries();
		}
		
		Log.e("", "" + item.getItemId());
		super.onContextItemSelected(item);
		return true;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = (ListView) findViewById(ViewIds.savedList);
		findViewById(ViewIds.cancelButton).setOnClickListener(new SavedTimersCancelListener(this));
		confirmButton = findViewById(ViewIds.okButton);
		confirmButton.setOnClickListener(confirmListener);
		// list is assigned above, before loadEntries uses it.
		loadEntries();
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// A single menu item with id 0, the delete entry both selection handlers check for.
		menu.add(0, 0, 0, "删除");
	}
	
	/**
	 * Same delete path as onContextItemSelected, for menu selections that arrive through this
	 * callback.
	 */
	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		if(item.getItemId() == 0){
			AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getContext());
			int deleteId = Integer.parseInt(selectedView.getTag().toString());
			Log.e("", "" + deleteId);
			helper.deleteDjs(deleteId);
			helper.close();
			loadEntries();
		}
		
		Log.e("", "" + item.getItemId());
		super.onContextItemSelected(item);
		return true;
	}
}
