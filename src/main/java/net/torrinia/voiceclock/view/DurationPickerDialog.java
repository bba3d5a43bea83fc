/*
 * Dialog for picking a reminder point as hours, minutes and seconds, plus a title. The content
 * view is set in the constructor, so the confirm listener can be attached before show. The wheels
 * exist only after onCreate, which runs when the dialog is first shown, so getDurationSeconds must
 * wait until then. The caller reads the duration and title from its confirm listener.
 */
package net.torrinia.voiceclock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import net.torrinia.scroolwheel.WheelNumberAdapter;
import net.torrinia.scroolwheel.WheelView;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StyleIds;
import net.torrinia.voiceclock.ViewIds;

public final class DurationPickerDialog extends Dialog{

    /**
     * One adapter instance serves both the minute and the second wheel.
     */
    private WheelNumberAdapter wheelFormat;
    private WheelView secondWheel;
    private WheelView minuteWheel;
    private WheelView hourWheel;
    private  View confirmButton;
    private View.OnClickListener confirmListener;
    
    public DurationPickerDialog(final Context context){
    	this(context,StyleIds.dialogNoTitle);
    }
    
    private DurationPickerDialog(final Context context, final int theme)
    {
        super(context, theme);
        setContentView(LayoutIds.durationPickerDialog);
        wheelFormat = new WheelNumberAdapter(59,"%02d");
    }
    
    private WheelView findWheel(final int id){
    	return ((WheelView)findViewById(id));
    }
    
    /**
     * Whole seconds, not tenths: 1 h, 2 min and 3 s give 3723.
     */
    public final long getDurationSeconds() {
        return hourWheel.getCurrentItem() * 3600 + minuteWheel.getCurrentItem() * 60 + secondWheel.getCurrentItem();
    }
    
    /**
     * Works before or after onCreate: before it, the button is looked up here, and onCreate later
     * attaches the stored listener again.
     */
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
     * Read live from the edit field, so it may be empty.
     */
    public final String getTitle(){
    	return ((EditText)findViewById(ViewIds.reminderTitleEdit)).getText().toString();
    }
    
    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        findViewById(ViewIds.cancelButton).setOnClickListener(new DurationDialogCancelListener(this));
        confirmButton = findViewById(ViewIds.okButton);
        // Attaches whatever listener setConfirmListener stored, so calling that before show is
        // what gives the button its action.
        confirmButton.setOnClickListener(confirmListener);
        ((TextView)findViewById(ViewIds.dialogTitle)).setText("设置提醒时刻");
        hourWheel = findWheel(ViewIds.pickerHourWheel);
        hourWheel.setVisibleItems(3);
        hourWheel.setAdapter(new WheelNumberAdapter(99,"%02d"));
        hourWheel.prepare();
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.setLabel("时");
        
        minuteWheel = findWheel(ViewIds.pickerMinuteWheel);
        minuteWheel.setAdapter(wheelFormat);
        minuteWheel.setVisibleItems(3);
        minuteWheel.prepare();
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setLabel("分");
        
        secondWheel = findWheel(ViewIds.pickerSecondWheel);
        secondWheel.setAdapter(wheelFormat);
        secondWheel.setVisibleItems(3);
        secondWheel.prepare();
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
        secondWheel.setLabel("秒");
    }
}
