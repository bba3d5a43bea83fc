/*
 * Runs one countdown tick per message on the handler's thread: it takes a tenth off
 * remainingTenths, stops at zero, moves the wheels, and on each whole second speaks the reminder
 * whose seconds match. Messages that arrive while running is false do nothing.
 */
package net.torrinia.voiceclock.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import net.torrinia.tts.SystemTts;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.view.reminder.TimerEntry;

final class TickHandler extends Handler{

	final DaojishiView view;
	
	TickHandler(final DaojishiView view){
		super();
		this.view = view;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		if(view.running){
			view.remainingTenths -= 1;
			// At zero the timer is cancelled and the counter clamped, and setRunning(false)
			// unlocks the wheels because nothing remains; this tick still goes on to announce
			// second 0.
			if(view.remainingTenths <= 0){
				view.timer.cancel();
				view.remainingTenths = 0;
				view.setRunning(false);
				((Button)view.findViewById(ViewIds.startButton)).setText("启动");
			}
			
			view.updateWheels();
			
			// Only ticks on a whole second look for a reminder: 1230 tenths checks entries at 123
			// s, while 1234 does not.
			if(view.remainingTenths % 10 == 0){
				view.lastAnnounced = view.remainingTenths / 10;
				boolean found = false;
				for(TimerEntry item : view.entries){
					if(item.seconds == view.lastAnnounced){
						view.currentEntry = item;
						found = true;
						break;
					}
				}
				// 没有到达提醒时刻时不播报
				if(!found){
					return;
				}
				
				// Without a ready engine nothing is spoken; a new SystemTts is built to try again,
				// and its init result updates ttsReady.
				if(!view.ttsReady){
					view.speaker = new SystemTts(view.getContext(),view.speechListener);
					view.statusText.setText("检测到语音合成引擎不可用。");
					view.statusText.setVisibility(View.VISIBLE);
				}
				else{
					if(view.currentEntry.seconds == 0){
						if(TextUtils.isEmpty(view.currentEntry.title)){
							view.speaker.speak(view.getContext().getString(StringIds.timeUp));
						}
						else{
							view.speaker.speak(view.currentEntry.title);
						}
					}
					else{
						StringBuilder builder = new StringBuilder();
						long sec = view.currentEntry.seconds % 60;
						long minutes = (view.currentEntry.seconds / 60) % 60;
						long hours = view.currentEntry.seconds / 3600;
						
						// An untitled reminder speaks its own time and leaves out zero parts: 3605
						// s gives 1 h and 5 s.
						if(TextUtils.isEmpty(view.currentEntry.title)){
							builder.append("倒计时:");
							builder.append(hours == 0 ? "" : hours + "时");
							builder.append(minutes == 0 ? "" : minutes + "分");
							builder.append(sec == 0 ? "" : sec + "秒");
							
							//通知播报的内容
							view.speaker.speak(builder.toString());
						}
						else{
							view.speaker.speak(view.currentEntry.title);
						}
					}
				}
				
				// Redraws the list so the entry just reached shows as disabled.
				view.refreshEntries();
			}
		}
	}

	
}
