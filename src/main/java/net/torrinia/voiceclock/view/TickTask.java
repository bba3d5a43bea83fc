/*
 * Runs on the Timer's own thread and only posts a message to tickHandler, so all view changes
 * happen on the handler's thread.
 */
package net.torrinia.voiceclock.view;

import android.os.Message;

import java.util.TimerTask;

final class TickTask extends TimerTask {

	final DaojishiView view;
	
	TickTask(final DaojishiView view){
		super();
		this.view = view;
	}
	
	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1;
		view.tickHandler.sendMessage(message);
	}

}
