/*
 * Builds a date picker from three wheels (year, month, day) inflated from a layout and set to
 * today's date, with a label showing the date and its counterpart, a lunar toggle, and OK and
 * Cancel buttons that stay hidden until showButtons. Wheel items are zero-based offsets: the year
 * wheel counts from 1901, the month and day wheels from 1. The change, scroll and toggle listeners
 * are constructed with this view, and the dates, lunar flag and adapters are package-visible.
 * Callers read the choice through getYear, getMonth and getDay, or packed into one number by
 * getDateValue.
 */
package net.torrinia.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

import net.torrinia.scroolwheel.WheelChangedListener;
import net.torrinia.scroolwheel.WheelScrollListener;
import net.torrinia.scroolwheel.WheelView;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public class ScroolWheelCalendarView extends LinearLayout {

	private TextView label;
	LunarDate lunarDate;
	SolarDate selectedDate;
	/**
	 * Picks the lunar prefix in toString and the negative sign in getDateValue; this class only
	 * reads it.
	 */
	boolean lunar = false;
	private boolean buttonsVisible = false;
	
	YearAdapter yearAdapter = new YearAdapter();
	MonthAdapter monthAdapter = new MonthAdapter();
	DayAdapter dayAdapter = new DayAdapter();
	
	/**
	 * Field initializers run after super() and before init(), so these listeners already exist
	 * when init attaches them to the wheels.
	 */
	private WheelChangedListener wheelChangeListener = new CalendarChangeListener(this);
	private WheelScrollListener wheelScrollListener = new CalendarScrollListener(this);

	private CompoundButton.OnCheckedChangeListener toggleListener = new LunarToggleListener(this);

	public ScroolWheelCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The layout must be added first, because every findViewById call below searches the inflated
	 * children; the day adapter is sized for the current month before the day wheel receives it.
	 */
	private void init(Context context) {				
		addView(inflate(context, LayoutIds.calendar_view, null),new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added to store the month as 1 to 12.
		this.selectedDate = new SolarDate(now.get(Calendar.YEAR), 
				now.get(Calendar.MONTH)+1,
				now.get(Calendar.DAY_OF_MONTH));
		
		this.lunarDate = this.selectedDate.toLunar();
		this.dayAdapter.setDayCount(CalendarUtils.getDaysInMonth(this.selectedDate.year,this.selectedDate.month));
		
		Log.d("ScroolWheelCalendarView", this.selectedDate.toString());
		Log.d("ScroolWheelCalendarView", this.lunarDate.toString()+":::"+this.lunarDate.day);
		this.label = (TextView) findViewById(ViewIds.date_label);
		updateLabel(this.lunarDate);
		
		// init runs only from the constructors, so buttonsVisible is still false here and both
		// buttons start hidden.
		if(!this.buttonsVisible){
			Button button = (Button) findViewById(ViewIds.ok_button);
			button.setVisibility(View.GONE);

			button = (Button) findViewById(ViewIds.cancel_button);
			button.setVisibility(View.GONE);
		}
		
		ToggleButton toggle = (ToggleButton)findViewById(ViewIds.lunar_toggle);
		toggle.setOnCheckedChangeListener(toggleListener);

		// The year wheel starts at 1901.
		WheelView wheel = getWheel(ViewIds.year_wheel);
		wheel.setAdapter(this.yearAdapter);
		// Item n stands for year 1901 + n, which getYear reverses.
		wheel.setCurrentItem(this.selectedDate.year-1901);
		
		wheel.addScrollingListener(this.wheelScrollListener);
		wheel.addChangingListener(this.wheelChangeListener);
		wheel.refresh();
		wheel.setInterpolator(new AnticipateOvershootInterpolator());

		wheel = getWheel(ViewIds.month_wheel);
		wheel.setAdapter(this.monthAdapter);
		// Months and days are stored 1-based while wheel items start at 0, so month 1 and day 1
		// are item 0.
		wheel.setCurrentItem(this.selectedDate.month-1);
		wheel.addScrollingListener(this.wheelScrollListener);
		wheel.addChangingListener(this.wheelChangeListener);
		wheel.refresh();
		wheel.setInterpolator(new AnticipateOvershootInterpolator());

		wheel = getWheel(ViewIds.day_wheel);
		wheel.setAdapter(this.dayAdapter);
		wheel.setCurrentItem(this.selectedDate.day-1);
		wheel.addScrollingListener(this.wheelScrollListener);
		wheel.addChangingListener(this.wheelChangeListener);
		wheel.refresh();
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Shows the given date, two spaces, then its counterpart, so either a lunar or a solar
	 * DateText can be passed.
	 */
	void updateLabel(DateText date){
		this.label.setText(date.toString()+"  "+date.counterpart().toString());
	}

	WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	public ScroolWheelCalendarView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The listener is attached whether or not the buttons are currently visible.
	 */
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
	 * Reads the wheel position live rather than selectedDate, so the result follows the user's
	 * scrolling.
	 */
	public final int getYear(){
		WheelView wheel = getWheel(ViewIds.year_wheel);
		return wheel.getCurrentItem()+1901;
	}
	
	public final int getMonth(){
		WheelView wheel = getWheel(ViewIds.month_wheel);
		return wheel.getCurrentItem()+1;
	}
	
	public final int getDay(){
		WheelView wheel = getWheel(ViewIds.day_wheel);
		return wheel.getCurrentItem()+1;
	}
		

	public final boolean isLunar(){
		return this.lunar;
	}
	
	/**
	 * Packs the date as year·10000 + month·100 + day, so year 1901, month 2, day 3 gives 19010203;
	 * a lunar date is negated to -19010203, letting the sign carry the calendar.
	 */
	public final int getDateValue(){
		int date = getYear()*10000+getMonth()*100+getDay();
		if(this.lunar){
			date = -date;
		}
		
		return date;
	}
	
	@Override
	public String toString(){
		// Values are not padded, so month 2 appears as "2月".
		return (this.lunar?"农历":"公历")
				+this.getYear()+"年"
				+this.getMonth()+"月"
				+this.getDay()+"日";
	}
}
