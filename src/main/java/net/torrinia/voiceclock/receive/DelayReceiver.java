/*
 * Opens AlarmActivity for the alarm id carried by the broadcast, passing -1 on if the extra is
 * absent, and logs the delivery.
 */
package net.torrinia.voiceclock.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.torrinia.voiceclock.AlarmActivity;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public class DelayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", -1);
        Intent intent2 = new Intent(context, AlarmActivity.class);
        intent2.putExtra("id", id);
        // A receiver context has no task, so the activity needs FLAG_ACTIVITY_NEW_TASK to start.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
        AlarmScheduler.writeLog("DelayReceiver");
    }
}
