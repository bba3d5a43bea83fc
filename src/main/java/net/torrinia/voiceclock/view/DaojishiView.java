/*
 * Drives a voice countdown. Four wheels set a duration in tenths of a second, and a Timer posts a
 * tick every 100 ms through TickTask to TickHandler, which counts down, moves the wheels and
 * speaks matching reminder points. The wheel listener, the tick handler, the speech listener and
 * the dialogs' confirm listeners all read and write this view's package fields directly, so they
 * share one state. Wheel edits reset the duration and mark it unsaved, while start, pause and
 * reset switch between a locked running state and an editable one. Durations and reminder lists
 * are saved to and loaded from the database through the save and load buttons.
 */
package net.torrinia.voiceclock.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TreeSet;

import net.torrinia.tts.InitResultListener;
import net.torrinia.tts.SystemTts;
import net.torrinia.scroolwheel.WheelChangeListener;
import net.torrinia.scroolwheel.WheelNumberAdapter;
import net.torrinia.scroolwheel.WheelView;
import net.torrinia.voiceclock.DrawableIds;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.view.reminder.TimerEntry;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Countdown page with four wheels (hours, minutes, seconds, tenths) and a list of reminder points
 * that are spoken through text-to-speech while it runs. remainingTenths and totalTenths count
 * tenths of a second. TimerEntry.seconds and lastAnnounced count whole seconds.
 */
public class DaojishiView extends LinearLayout implements View.OnClickListener {

	WheelView hourWheel;
	WheelView minuteWheel;
	WheelView secondWheel;
	WheelView tenthWheel;
	/**
	 * Reminder that TickHandler matched on its last whole-second tick; it is set only there.
	 */
	TimerEntry currentEntry;
	/**
	 * Reminder points, iterated in TreeSet order by refreshEntries and TickHandler; an entry that
	 * compares equal to an existing one is not added.
	 */
	TreeSet<TimerEntry> entries;
	/**
	 * Replaced on every start, because a cancelled java.util.Timer cannot schedule again; it is
	 * null until the first start.
	 */
	Timer timer;
	/**
	 * Set by SpeechStateListener from the engine's init result; while it is false TickHandler
	 * rebuilds the speaker instead of speaking.
	 */
	boolean ttsReady;
	
	// 计时期间置位，此时滚轮被禁用且不响应调整，
	// 只有定时器才能改变界面上的数字。
	boolean running = false;
	/**
	 * savedId is -1 while the current duration has no database row, and a wheel edit sets it back
	 * to -1. totalTenths keeps the duration as set, for saving, while remainingTenths counts down.
	 * lastAnnounced holds the whole second of the last tick that fell on a second boundary.
	 */
	long savedId = -1, totalTenths = 0, remainingTenths = 0, lastAnnounced = 0;
	SystemTts speaker;
	TextView statusText;
	/**
	 * Built in the constructor, so it handles messages on the Looper of the thread that creates
	 * the view; TickTask posts to it from the timer thread.
	 */
	final Handler tickHandler;
	InitResultListener speechListener;
	private LinearLayout historyLayout;
	/**
	 * One adapter instance serves both the minute and the second wheel.
	 */
	private WheelNumberAdapter wheelFormat;
	private WheelChangeListener wheelListener;

	/**
	 * The listeners must exist before initViews, which attaches wheelListener to every wheel and
	 * hands speechListener to the speaker.
	 */
	public DaojishiView(final Context context){
		super(context);
		wheelFormat = new WheelNumberAdapter(59,"%02d");
		wheelListener = new DaojishiWheelListener(this);
		tickHandler = new TickHandler(this);
		speechListener = new SpeechStateListener(this);
		initViews();
	}
	
	/**
	 * Same setup as the one-argument constructor, used when the view is inflated with attributes.
	 */
	public DaojishiView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		wheelFormat = new WheelNumberAdapter(59,"%02d");
		wheelListener = new DaojishiWheelListener(this);
		tickHandler = new TickHandler(this);
		speechListener = new SpeechStateListener(this);
		initViews();
	}

	/**
	 * Starting locks all wheels and detaches the listener. Stopping unlocks them only when nothing
	 * remains, so a paused countdown stays locked until reset sets remainingTenths to 0.
	 */
	void setRunning(final boolean flag){
		this.running = flag;
		if(running){
			hourWheel.setTouchEnabled(false);
			minuteWheel.setTouchEnabled(false);
			secondWheel.setTouchEnabled(false);
			tenthWheel.setTouchEnabled(false);
			detachWheelListener();
		}
		else if(remainingTenths <= 0){
			hourWheel.setTouchEnabled(true);
			minuteWheel.setTouchEnabled(true);
			secondWheel.setTouchEnabled(true);
			tenthWheel.setTouchEnabled(true);
			attachWheelListener();
		}
	}

	private WheelView findWheel(final int id){
		return ((WheelView)findViewById(id));
	}
	
	private void attachWheelListener(){
		hourWheel.addChangeListener(wheelListener);
		minuteWheel.addChangeListener(wheelListener);
		secondWheel.addChangeListener(wheelListener);
		tenthWheel.addChangeListener(wheelListener);
	}
	
	private void detachWheelListener(){
		hourWheel.removeChangeListener(wheelListener);
		minuteWheel.removeChangeListener(wheelListener);
		secondWheel.removeChangeListener(wheelListener);
		tenthWheel.removeChangeListener(wheelListener);
	}
	
	private void initViews(){
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Inflates the countdown layout as the only child; every findViewById below looks inside
		// it.
		addView(LinearLayout.inflate(getContext(), LayoutIds.countdownView, null),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		hourWheel = findWheel(ViewIds.countdownHourWheel);
		hourWheel.setAdapter(new WheelNumberAdapter(99,"%02d"));
		hourWheel.addChangeListener(wheelListener);
		hourWheel.prepare();
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.setLabel("时");
		
		minuteWheel = findWheel(ViewIds.countdownMinuteWheel);
		minuteWheel.setAdapter(wheelFormat);
		minuteWheel.addChangeListener(wheelListener);
		minuteWheel.prepare();
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWheel.setLabel("分");
		
		secondWheel = findWheel(ViewIds.countdownSecondWheel);
		secondWheel.setAdapter(wheelFormat);
		secondWheel.addChangeListener(wheelListener);
		secondWheel.prepare();
		secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
		secondWheel.setLabel("秒");
		
		tenthWheel = findWheel(ViewIds.countdownTenthWheel);
		tenthWheel.setAdapter(new WheelNumberAdapter(0));
		tenthWheel.addChangeListener(wheelListener);
		tenthWheel.prepare();
		tenthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		// Called only after all four wheels are assigned, since it touches each of them.
		setVisibleItems(3);
		
		historyLayout = (LinearLayout)findViewById(ViewIds.reminderListLayout);
		findViewById(ViewIds.startButton).setOnClickListener(this);
		findViewById(ViewIds.resetButton).setOnClickListener(this);
		findViewById(ViewIds.addReminderButton).setOnClickListener(this);
		findViewById(ViewIds.saveButton).setOnClickListener(this);
		findViewById(ViewIds.loadButton).setOnClickListener(this);
		statusText = ((TextView)findViewById(ViewIds.messageText));
		
		// A zero-second entry with the default time-up text is added first, so the countdown has
		// something to speak when it reaches zero.
		entries = new TreeSet<TimerEntry>();
		entries.add(new TimerEntry(0,getContext().getString(StringIds.timeUp)));
		refreshEntries();
		// Created last; its init result arrives through speechListener, which sets ttsReady and
		// the message line.
		speaker = new SystemTts(getContext(),speechListener);
	}
	
	/**
	 * Rebuilds the reminder list from scratch on every call, one TextView per entry as HH:MM:SS
	 * plus label; 3725 seconds shows as 01:02:05.
	 */
	final void refreshEntries(){
		historyLayout.removeAllViews();
		for(TimerEntry entryItem : entries){
			long seconds = entryItem.seconds;
			StringBuilder builder = new StringBuilder();
			builder.append(String.format("%02d", seconds / 3600));
			builder.append(":").append(String.format("%02d", (seconds / 60) % 60));
			builder.append(":").append(String.format("%02d", seconds % 60));
			builder.append("  ").append(entryItem.getLabel());
			final TextView timerItem = new TextView(getContext());
			timerItem.setText(builder.toString());
			// Copies the pixel size of the sample text view so each row matches it.
			timerItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)findViewById(ViewIds.sampleText)).getTextSize());
			// Entries at or above the remaining whole seconds are disabled: with 1234 tenths left
			// (123 s), entries at 123 s and 300 s are disabled and one at 60 s stays enabled. When
			// nothing remains, every entry is disabled.
			if(seconds >= (remainingTenths / 10)){
				timerItem.setEnabled(false);
			}
			
			// The row color comes from a color-state list, so it follows the enabled flag set
			// above; a parse failure is printed and leaves the default color, and the parser is
			// closed either way.
			XmlResourceParser parser = this.getContext().getResources().getXml(DrawableIds.disabledText);	   
			try {
				ColorStateList list = ColorStateList.createFromXml(getResources(), parser) ;
				timerItem.setTextColor(list);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				parser.close();
			}
			historyLayout.addView(timerItem,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Splits tenths across the wheels: 37234 gives 1 h, 2 min, 3 s and 4 tenths. The listener is
	 * detached while setting, so these moves do not rewrite totalTenths or savedId.
	 */
	final void updateWheels(){
		detachWheelListener();
		tenthWheel.setCurrentItem((int)(remainingTenths % 10));
		secondWheel.setCurrentItem((int)((remainingTenths / 10) % 60));
		minuteWheel.setCurrentItem((int)((remainingTenths / 600) % 60));
		hourWheel.setCurrentItem((int)(remainingTenths / 36000));
		attachWheelListener();
	}

	public final void setVisibleItems(final int count){
		hourWheel.setVisibleItems(count);
		minuteWheel.setVisibleItems(count);
		secondWheel.setVisibleItems(count);
		tenthWheel.setVisibleItems(count);
	}
	
	/**
	 * The argument is in the same tenth-of-a-second units as remainingTenths, which is what the
	 * save button stores from totalTenths.
	 */
	public final void setDuration(final long durationTenths){
		// Both counters get the same value, so the loaded duration starts full, and the wheels and
		// each row's enabled state follow it.
		remainingTenths = durationTenths;
		totalTenths = remainingTenths;
		updateWheels();
		refreshEntries();
	}
	
	public final boolean isRunning(){
		return running;
	}

	/**
	 * Releases the speech engine; nothing happens when no speaker was built.
	 */
	public final void stopSpeech(){
		if(speaker != null){
			speaker.close();
		}
	}
	
	@Override
	public void onClick(final View v) {
		int viewId = v.getId();
		// The start button toggles: while running it pauses, otherwise it starts when time
		// remains.
		if (viewId == ViewIds.startButton) {
			if(running){
				// Cancel first, then setRunning(false); ticks already queued are then ignored by
				// TickHandler because running is false.
				timer.cancel();
				setRunning(false);
				// With time left the wheels stay locked and the label offers to resume; at zero
				// the label returns to start.
				if(remainingTenths > 0){
					((Button)findViewById(ViewIds.startButton)).setText("继续");
				}
				else{
					((Button)findViewById(ViewIds.startButton)).setText("启动");
				}
			}
			else{
				if (remainingTenths > 0) {
					setRunning(true);
					((Button)findViewById(ViewIds.startButton)).setText("暂停");
					//每0.1秒调整一次界面
					timer = new Timer(true);
					TickTask tickTask = new TickTask(this);
					// Zero delay and a 100 ms period: the first tick, and so the first decrement,
					// comes at once, and each later tick takes one tenth off remainingTenths. The
					// Timer built above is a daemon, so it does not keep the process alive.
					timer.schedule(tickTask, 0, 100);
				}
				else{
					// Nothing to count down, so no timer is started and running stays false.
					Toast.makeText(getContext(), "请先设置时间。", Toast.LENGTH_LONG).show();
				}
			}
		}
		else if(viewId == ViewIds.resetButton){
			// timer is null when start was never pressed.
			if (timer != null) {
				timer.cancel();
			}
			// remainingTenths must be zeroed before setRunning(false), otherwise the wheels stay
			// locked.
			remainingTenths = 0;
			// Moves the wheels to zero with the listener detached, so totalTenths keeps the set
			// duration for a later save.
			updateWheels();
			setRunning(false);
			((Button)findViewById(ViewIds.startButton)).setText("启动");
		}
		else if(viewId == ViewIds.addReminderButton){
			final DurationPickerDialog dialog = new DurationPickerDialog(getContext());
			dialog.setConfirmListener(new AddEntryClickListener(this,dialog));
			dialog.show();
		}
		else if(viewId == ViewIds.saveButton){
			AlarmScheduler.getInstance();
			// The limit applies only when checkDevice returns false: with three or more countdowns
			// already stored the save is refused, and the helper is closed on both branches.
			if(!AlarmScheduler.checkDevice(getContext())){
				AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getContext());
				int count = helper.countDjs();
				if(count >= 3){
					helper.close();
					Toast.makeText(getContext(), "非精英版用户，保存倒计时不能超过3个。", Toast.LENGTH_LONG).show();
					return;
				}
				helper.close();
			}
			// An id other than -1 means this duration is already stored; a wheel edit resets it so
			// the edited duration can be saved again.
			if(savedId != -1){
				Toast.makeText(getContext(), "倒计时已经存在数据库中", Toast.LENGTH_LONG).show();
			}
			else{
				// totalTenths, not remainingTenths, is saved, so a paused or finished countdown
				// still stores its full length.
				if(totalTenths <= 0){
					Toast.makeText(getContext(), "请先设置倒计时", Toast.LENGTH_LONG).show();
				}
				else{
					String title = ((EditText)findViewById(ViewIds.countdownTitleEdit)).getText().toString();
					if(TextUtils.isEmpty(title)){
						Toast.makeText(getContext(), "请先输入倒计时标题！", Toast.LENGTH_LONG).show();
					}
					else{
						AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getContext());
						// The whole reminder set is stored with the duration and title; a returned
						// -1 reports failure and leaves the view unsaved.
						savedId = helper.insertDjs(totalTenths, entries, title);
						helper.close();
						if(savedId == -1){
							Toast.makeText(getContext(), "倒计时保存失败", Toast.LENGTH_LONG).show();
						}
						else{
							Toast.makeText(getContext(), "倒计时保存成功", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
		else if(viewId == ViewIds.loadButton){
			// A fresh dialog on each press; EntrySelectListener loads the selected row into this
			// view on confirm.
			final SavedTimersDialog dialog = new SavedTimersDialog(getContext());
			dialog.setConfirmListener(new EntrySelectListener(this,dialog));
			dialog.show();
		}
	}

}
