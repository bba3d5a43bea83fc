/*
 * Builds a time picker from an hour wheel and a minute wheel inflated from a layout, both set to
 * the current time, with OK and Cancel buttons hidden until showButtons. Wheel items equal the
 * values themselves, hour 0 to 23 and minute 0 to 59, so the getters and setters pass them
 * straight through. getTimeValue packs the pair into one number as hour·100 + minute.
 */
package net.torrinia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.torrinia.scroolwheel.WheelChangedListener;
import net.torrinia.scroolwheel.WheelScrollListener;
import net.torrinia.scroolwheel.WheelView;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public class ScroolWheelTimeView extends LinearLayout {
	/**
	 * Only showButtons sets this; init reads it while it is still false, so the buttons start
	 * hidden.
	 */
	private boolean buttonsVisible = false;

	private HourAdapter hourAdapter = new HourAdapter();
	private MinuteAdapter minuteAdapter = new MinuteAdapter();

	/**
	 * Built during field initialization, before init() runs, so they exist when the wheels are
	 * wired up.
	 */
	private WheelChangedListener wheelChangeListener = new TimeChangeListener(this);
	private WheelScrollListener wheelScrollListener = new TimeScrollListener(this);

	public ScroolWheelTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The layout must be added before the findViewById calls below, which search its children.
	 */
	private void init() {				
		addView(inflate(getContext(), LayoutIds.time_view, null),new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		if(!this.buttonsVisible){
			Button button = (Button) findViewById(ViewIds.ok_button);
			button.setVisibility(View.GONE);

			button = (Button) findViewById(ViewIds.cancel_button);
			button.setVisibility(View.GONE);
		}

		Calendar now = Calendar.getInstance();
		WheelView wheel = getWheel(ViewIds.hour_wheel);
		wheel.setAdapter(this.hourAdapter);
		// HOUR_OF_DAY is the 24-hour value, matching the 24 items of HourAdapter, so it can be
		// used directly as the item index.
		wheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		wheel.addScrollingListener(this.wheelScrollListener);
		wheel.addChangingListener(this.wheelChangeListener);
		wheel.refresh();
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		wheel.setLabel("时");

		wheel = getWheel(ViewIds.minute_wheel);
		wheel.setAdapter(this.minuteAdapter);
		wheel.setCurrentItem(now.get(Calendar.MINUTE));
		wheel.addScrollingListener(this.wheelScrollListener);
		wheel.addChangingListener(this.wheelChangeListener);
		wheel.refresh();
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		wheel.setLabel("分");
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	public ScroolWheelTimeView(Context context) {
		super(context);
		init();
	}

	public final void setOkListener(OnClickListener ok){
		Button button = (Button) findViewById(ViewIds.ok_button);
		button.setOnClickListener(ok);
	}
	
	public final void setCancelListener(OnClickListener cancel){
		Button button = (Button) findViewById(ViewIds.cancel_button);
		button.setOnClickListener(cancel);
	}

	/**
	 * After this call the buttons stay visible; nothing in this class hides them again.
	 */
	public final void showButtons(){
		this.buttonsVisible = true;
		if(this.buttonsVisible){
			Button button = (Button) findViewById(ViewIds.ok_button);
			button.setVisibility(View.VISIBLE);

			button = (Button) findViewById(ViewIds.cancel_button);
			button.setVisibility(View.VISIBLE);
		}
		else{
			Button button = (Button) findViewById(ViewIds.ok_button);
			button.setVisibility(View.GONE);

			button = (Button) findViewById(ViewIds.cancel_button);
			button.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * The hour is the item index, so callers pass 0 to 23.
	 */
	public final void setHour(int hour){
		WheelView wheel = getWheel(ViewIds.hour_wheel);
		wheel.setCurrentItem(hour);
	}
	
	public final int getHour(){
		WheelView wheel = getWheel(ViewIds.hour_wheel);
		return wheel.getCurrentItem();
	}
	
	/**
	 * The minute is the item index, so callers pass 0 to 59.
	 */
	public final void setMinute(int minute){
		WheelView wheel = getWheel(ViewIds.minute_wheel);
		wheel.setCurrentItem(minute);
	}
	
	public final int getMinute(){
		WheelView wheel = getWheel(ViewIds.minute_wheel);
		return wheel.getCurrentItem();
	}
	
	public final int getTimeValue(){
		// For 7:05 this gives 705; the minute fills the last two digits, so value / 100 recovers
		// the hour and value % 100 the minute.
		return this.getHour()*100+this.getMinute();
	}
	
	@Override
	public String toString(){
		// Unpadded, so 7:05 reads "7:5", unlike the two-digit wheel labels.
		return this.getHour()+":"+this.getMinute();
	}
}
