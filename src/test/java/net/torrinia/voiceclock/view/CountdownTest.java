/*
 * Opens the countdown screen the way a user does, by starting VoiceClockActivity and clicking the
 * menu-grid tile titled StringIds.countdown, then drives the DaojishiView placed in the list
 * container. Tests set its wheels and buttons directly, read its package-visible fields such as
 * remainingTenths and entries, and check results through Robolectric's dialog, toast and speech
 * shadows. Saved countdowns go through AlarmDatabaseHelper, so saving, loading, deleting and the
 * three-countdown limit are checked against countDjs. Speech init is reported by hand in
 * openCountdown, before anything can be spoken.
 */
package net.torrinia.voiceclock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.VoiceClockActivity;
import net.torrinia.voiceclock.adapter.WarnItemAdapter;
import net.torrinia.voiceclock.alarm.CountdownFragment;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.view.reminder.TimerEntry;
import net.torrinia.widget.StaggeredGridView.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The countdown as the menu opens it: set, run, speak, save, load and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

	private VoiceClockActivity activity;

	private static void idle() {
		// Runs only tasks already due, without moving the looper's clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the app and clicks the menu grid's 倒计时 tile.
	 */
	private DaojishiView openCountdown() {
		activity = Robolectric.buildActivity(VoiceClockActivity.class).setup().get();
		idle();
		StaggeredGridView grid = (StaggeredGridView) activity.findViewById(ViewIds.menuGrid);
		WarnItemAdapter adapter = (WarnItemAdapter) grid.getAdapter();
		// No break: every tile with the countdown title is clicked, so exactly one such tile is
		// expected.
		for (int position = 0; position < adapter.getCount(); position++) {
			if (adapter.getItem(position).getTitleRes() == StringIds.countdown) {
				grid.performItemClick(adapter.getView(position, null, grid), position, position);
			}
		}
		idle();
		ViewGroup container = (ViewGroup) activity.findViewById(ViewIds.listContainer);
		// The countdown view is the container's first child once the click has been processed.
		DaojishiView view = (DaojishiView) container.getChildAt(0);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return view;
	}

	private static void click(final View root, final int id) {
		root.findViewById(id).performClick();
		// Idles after each click so work the click posted has run before the next assertion.
		idle();
	}

	private static void runToEnd(final DaojishiView view) throws InterruptedException {
		// Polls in real time, up to 1500 × 20 ms = 30 s, idling each pass so posted ticks run, and
		// stops as soon as the view stops running.
		for (int wait = 0; view.isRunning() && wait < 1500; wait++) {
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * Picks the first saved countdown in a newly opened SavedTimersDialog.
	 */
	private static SavedTimersDialog openSavedAndPickFirst(final DaojishiView view) {
		click(view, ViewIds.loadButton);
		SavedTimersDialog dialog = (SavedTimersDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(ViewIds.savedList);
		// Clicks the first row with its own item id, as a user's tap on the list would report it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		return dialog;
	}

	@Test
	public void countdownSpeaksRemindersAndSavesLoadsDeletes() throws InterruptedException {
		DaojishiView view = openCountdown();
		// Two seconds and five tenths make 25 tenths, 2.5 s.
		view.secondWheel.setCurrentItem(2);
		view.tenthWheel.setCurrentItem(5);
		assertEquals(25, view.remainingTenths);

		// The 0 s 时间到 entry is already there; the picker adds one more.
		click(view, ViewIds.addReminderButton);
		DurationPickerDialog picker = (DurationPickerDialog) ShadowDialog.getLatestDialog();
		((net.torrinia.scroolwheel.WheelView) picker.findViewById(ViewIds.pickerSecondWheel)).setCurrentItem(1);
		((EditText) picker.findViewById(ViewIds.reminderTitleEdit)).setText("喝水");
		click(picker.getWindow().getDecorView(), ViewIds.okButton);
		// Entries hold seconds left, so 喝水 at 1 s is reached before 时间到 at 0 s.
		assertEquals("[0 时间到, 1 喝水]", describe(view.entries));

		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		click(view, ViewIds.startButton);
		assertTrue(view.isRunning());
		runToEnd(view);
		assertFalse(view.isRunning());
		assertEquals(0, view.secondWheel.getCurrentItem());
		// Speech may lag the end of the countdown, so it waits up to 100 × 20 ms = 2 s for both
		// texts.
		for (int wait = 0; shadowOf(engine).getSpokenTextList().size() < 2 && wait < 100; wait++) {
			Thread.sleep(20);
		}
		assertEquals("[喝水, 时间到]", shadowOf(engine).getSpokenTextList().toString());

		((EditText) view.findViewById(ViewIds.countdownTitleEdit)).setText("泡茶");
		click(view, ViewIds.saveButton);
		assertEquals("倒计时保存成功", ShadowToast.getTextOfLatestToast());
		// Reset, a cleared list and an empty title mean everything checked after loading must come
		// from the saved row.
		click(view, ViewIds.resetButton);
		view.entries.clear();
		((EditText) view.findViewById(ViewIds.countdownTitleEdit)).setText("");

		SavedTimersDialog saved = openSavedAndPickFirst(view);
		// The load dialog's OK applies the picked countdown to the view.
		click(saved.getWindow().getDecorView(), ViewIds.okButton);
		assertEquals(25, view.remainingTenths);
		assertEquals(2, view.secondWheel.getCurrentItem());
		assertEquals(5, view.tenthWheel.getCurrentItem());
		assertEquals("[0 时间到, 1 喝水]", describe(view.entries));
		assertEquals("泡茶", ((EditText) view.findViewById(ViewIds.countdownTitleEdit)).getText().toString());
		// The shown list is the loaded one, its points ahead of the 2.5 s left.
		ViewGroup shown = (ViewGroup) view.findViewById(ViewIds.reminderListLayout);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < shown.getChildCount(); i++) {
			TextView item = (TextView) shown.getChildAt(i);
			// A disabled item gets a greyed marker, so the expected text also shows that both
			// items are enabled.
			items.add(item.getText() + (item.isEnabled() ? "" : " (greyed)"));
		}
		assertEquals("[00:00:00  时间到, 00:00:01  喝水]", items.toString());

		saved = openSavedAndPickFirst(view);
		// The context item with id 0 deletes the picked countdown.
		saved.onContextItemSelected(new RoboMenuItem(0));
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(activity);
		assertEquals(0, helper.countDjs());
		helper.close();
		// The dialog then shows its empty-list message.
		assertEquals("无数据记录", ((TextView) saved.findViewById(ViewIds.messageText)).getText().toString());
	}

	@Test
	public void unlicensedSaveStopsAtThreeCountdowns() {
		DaojishiView view = openCountdown();
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(activity);
		for (int i = 0; i < 3; i++) {
			// Three rows written straight to the table fill the limit before the view tries to
			// save.
			helper.insertDjs(10, view.entries, "t" + i);
		}
		view.minuteWheel.setCurrentItem(1);
		((EditText) view.findViewById(ViewIds.countdownTitleEdit)).setText("泡茶");
		click(view, ViewIds.saveButton);
		// The fourth save is refused with a toast, and the count stays at 3.
		assertEquals("非精英版用户，保存倒计时不能超过3个。", ShadowToast.getTextOfLatestToast());
		assertEquals(3, helper.countDjs());
		helper.close();
	}

	@Test
	public void backWhileRunningAsksAndYesStopsAndLeaves() {
		DaojishiView view = openCountdown();
		// One hour keeps the countdown running while back is pressed.
		view.hourWheel.setCurrentItem(1);
		click(view, ViewIds.startButton);
		// Back while running asks before leaving.
		activity.onBackPressed();
		idle();
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive answer leaves the countdown screen: its container is gone, the menu grid is
		// shown and the view has stopped.
		assertNull(activity.findViewById(ViewIds.listContainer));
		assertTrue(activity.findViewById(ViewIds.menuGrid).isShown());
		assertFalse(view.isRunning());
	}

	@Test
	public void aCountdownScreenRestoredFromSavedStateShowsItsCountdown() {
		openCountdown();
		FragmentManager manager = activity.getSupportFragmentManager();
		Fragment restored = new CountdownFragment();
		// The state saved from the live countdown fragment is handed to a fresh CountdownFragment
		// before it is attached.
		restored.setInitialSavedState(manager.saveFragmentInstanceState(manager.findFragmentById(ViewIds.container)));
		manager.beginTransaction().replace(ViewIds.container, restored).commit();
		idle();
		assertTrue(((ViewGroup) restored.getView().findViewById(ViewIds.listContainer)).getChildAt(0) instanceof DaojishiView);
		// Removing it destroys it, and onDestroy stops the speech of the countdown made above.
		manager.beginTransaction().remove(restored).commit();
		idle();
	}

	private static String describe(final Iterable<TimerEntry> entries) {
		List<String> texts = new ArrayList<String>();
		for (TimerEntry entry : entries) {
			texts.add(entry.seconds + " " + entry.getLabel());
		}
		return texts.toString();
	}
}
