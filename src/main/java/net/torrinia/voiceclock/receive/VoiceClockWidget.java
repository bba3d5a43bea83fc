/*
 * Refreshes the home-screen widget on each update. Tapping the open area launches
 * VoiceClockActivity, and tapping play starts PlayService. Each update also re-arms the chime when
 * it is enabled, then alarms, user times, warns, birthday warns and period warns; this is the same
 * sequence BootReceiver runs, minus initSpeech.
 */
package net.torrinia.voiceclock.receive;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import net.torrinia.voiceclock.VoiceClockActivity;
import net.torrinia.voiceclock.alarm2.AppSettings;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.service.PlayService;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;

public class VoiceClockWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	RemoteViews viewUpdate;
    	viewUpdate = new RemoteViews(context.getPackageName(), LayoutIds.widgetLayout);
    	
    	Intent intent1 = new Intent(context, VoiceClockActivity.class); 
        // Request code 0 with flags 0 returns an existing matching PendingIntent if there is one,
        // so repeated updates reuse it.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, 0);
    	viewUpdate.setOnClickPendingIntent(ViewIds.widgetOpenApp, pendingIntent1);   
        
         Intent intent2 = new Intent(context, PlayService.class); 
         PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, 0);
         viewUpdate.setOnClickPendingIntent(ViewIds.widgetPlay, pendingIntent2); 
     
         // One RemoteViews is applied to every id in appWidgetIds, so all instances get the same
         // click targets.
         appWidgetManager.updateAppWidget(appWidgetIds, viewUpdate);
         
         SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

         boolean chimeEnabled = prefs.getBoolean(context.getString(StringIds.chimeEnabledKey), AppSettings.chimeEnabled);
         // Chime is scheduled only when enabled. The interval defaults to AppSettings.chimeInterval.
         if (chimeEnabled)
        	 AlarmScheduler.setChime(context, true, prefs.getString(context.getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval), false);
         // These run on every widget update, not only after boot, so they are called repeatedly.
         AlarmScheduler.rescheduleAlarms(context);
         AlarmScheduler.rescheduleUserTimes(context);
         AlarmScheduler.rescheduleWarns(context);
         AlarmScheduler.rescheduleBirthdayWarns(context);
         AlarmScheduler.reschedulePeriodWarns(context);
    }
}
