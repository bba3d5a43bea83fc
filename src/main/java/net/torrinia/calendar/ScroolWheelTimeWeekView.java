/*
 * Builds a time picker with an hour wheel, a minute wheel and seven weekday checkboxes, inflated
 * from a layout, with the wheels set to the current time and OK and Cancel buttons hidden until
 * showButtons. The hours and minutes work as plain item indexes, 0 to 23 and 0 to 59. The checked
 * weekdays are exchanged as a bit mask, Monday in the lowest bit up to Sunday in bit 6, through
 * getWeekMask and setWeekMask, which use the same bit for each day. init labels each checkbox from
 * weekdayNames in that same Monday-first order.
 */
package net.torrinia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.torrinia.scroolwheel.WheelChangedListener;
import net.torrinia.scroolwheel.WheelScrollListener;
import net.torrinia.scroolwheel.WheelView;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public class ScroolWheelTimeWeekView extends LinearLayout {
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
	private WheelChangedListener wheelChangeListener = new WeekChangeListener(this);
	private WheelScrollListener wheelScrollListener = new WeekScrollListener(this);

	/**
	 * Monday-first order: entry i labels the checkbox whose mask bit is 1 << i.
	 */
	private final String[] weekdayNames = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
	
	public ScroolWheelTimeWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The inflated view is kept so the checkboxes can be looked up inside it; the wheels and
		// buttons are found through this layout, which holds it after addView.
		View timeView = inflate(getContext(), LayoutIds.time_week_view, null);				
		addView(timeView,new LayoutParams(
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
		// HOUR_OF_DAY is the 24-hour value, matching the 24 hour items, so it serves directly as
		// the item index.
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

		// Labels are set in code from weekdayNames, so each day's text and its mask bit come from
		// the same index.
		CheckBox checkBox = (CheckBox)timeView.findViewById(ViewIds.monday_check);
		checkBox.setText(this.weekdayNames[0]);
		
		checkBox = (CheckBox)timeView.findViewById(ViewIds.tuesday_check);
		checkBox.setText(this.weekdayNames[1]);
		
		checkBox = (CheckBox)timeView.findViewById(ViewIds.wednesday_check);
		checkBox.setText(this.weekdayNames[2]);
		
		checkBox = (CheckBox)timeView.findViewById(ViewIds.thursday_check);
		checkBox.setText(this.weekdayNames[3]);
		
		checkBox = (CheckBox)timeView.findViewById(ViewIds.friday_check);
		checkBox.setText(this.weekdayNames[4]);
		
		checkBox = (CheckBox)timeView.findViewById(ViewIds.saturday_check);
		checkBox.setText(this.weekdayNames[5]);
		
		checkBox = (CheckBox)timeView.findViewById(ViewIds.sunday_check);
		checkBox.setText(this.weekdayNames[6]);
	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	public ScroolWheelTimeWeekView(Context context) {
		super(context);
		init();
	}

	/**
	 * Sets one bit per checked box, Monday 1, Tuesday 2, Wednesday 4, Thursday 8, Friday 16,
	 * Saturday 32, Sunday 64; Monday, Wednesday and Sunday checked give 1 + 4 + 64 = 69, and no
	 * box checked gives 0.
	 */
	public final int getWeekMask(){
		int mask = 0;
		CheckBox checkBox = (CheckBox)findViewById(ViewIds.monday_check);
		if(checkBox.isChecked()){
			mask |= 1;
		}
		
		checkBox = (CheckBox)findViewById(ViewIds.tuesday_check);
		if(checkBox.isChecked()){
			mask |= 2;
		}
		
		checkBox = (CheckBox)findViewById(ViewIds.wednesday_check);
		if(checkBox.isChecked()){
			mask |= 4;
		}
		
		checkBox = (CheckBox)findViewById(ViewIds.thursday_check);
		if(checkBox.isChecked()){
			mask |= 8;
		}
		
		checkBox = (CheckBox)findViewById(ViewIds.friday_check);
		if(checkBox.isChecked()){
			mask |= 16;
		}
		
		checkBox = (CheckBox)findViewById(ViewIds.saturday_check);
		if(checkBox.isChecked()){
			mask |= 32;
		}
		
		checkBox = (CheckBox)findViewById(ViewIds.sunday_check);
		if(checkBox.isChecked()){
			mask |= 64;
		}
		
		return mask;
	}
	
	public final void setOkListener(OnClickListener ok){
		Button button = (Button) findViewById(ViewIds.ok_button);
		button.setOnClickListener(ok);
	}

	/**
	 * Checks each box exactly when its bit is set and unchecks the others; setting 69 checks
	 * Monday, Wednesday and Sunday, and bits above 64 have no effect.
	 */
	public final void setWeekMask(int value){
		CheckBox checkBox = (CheckBox)findViewById(ViewIds.monday_check);
		// Each mask has a single bit, so comparing the masked value to that bit is the same as
		// testing it for nonzero.
		checkBox.setChecked((value&(0x1)) == 1);
		
		checkBox = (CheckBox)findViewById(ViewIds.tuesday_check);
		checkBox.setChecked((value&(0x2)) == 2);
		
		checkBox = (CheckBox)findViewById(ViewIds.wednesday_check);
		checkBox.setChecked((value&(0x4)) == 4);
		
		checkBox = (CheckBox)findViewById(ViewIds.thursday_check);
		checkBox.setChecked((value&(0x8)) == 8);

		checkBox = (CheckBox)findViewById(ViewIds.friday_check);
		checkBox.setChecked((value&(0x10)) == 16);
		
		checkBox = (CheckBox)findViewById(ViewIds.saturday_check);
		checkBox.setChecked((value&(0x20)) == 32);
		
		checkBox = (CheckBox)findViewById(ViewIds.sunday_check);
		checkBox.setChecked((value&(0x40)) == 64);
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
	
	@Override
	public String toString(){
		// Unpadded, so 7:05 reads "7:5", unlike the two-digit wheel labels.
		return this.getHour()+":"+this.getMinute();
	}
}
