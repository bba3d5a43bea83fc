/*
 * Gives each subclass shake-to-speak. onCreate reads the stored preference into setShakeService,
 * which registers or unregisters this activity as an accelerometer listener. onSensorChanged turns
 * a strong enough, spaced-out reading into the current time spoken through one reused VoicePlayer,
 * and onDestroy switches the listener off.
 */
package net.torrinia.voiceclock;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Date;

import net.torrinia.voiceclock.player.VoicePlayer;

/**
 * Base activity holding the shake service: while it is on, shaking the phone announces the time.
 * It starts in the state the shake preference holds.
 */
public abstract class AbstractActivity extends FragmentActivity implements SensorEventListener {
	/**
	 * A shake is an acceleration above this many times gravity. Shakes closer together than
	 * SHAKE_GAP nanoseconds count as one.
	 */
	static final float SHAKE_THRESHOLD = 2.0f;
	static final long SHAKE_GAP = 2000000000L;

	private VoicePlayer player;
	private boolean shakeOn = false;
	private long lastShake = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShakeService(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
				.getBoolean(getString(StringIds.pref_shake), false));
	}

	@Override
	protected void onDestroy() {
		setShakeService(false);
		super.onDestroy();
	}

	public void setShakeService(boolean on) {
		SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// shakeOn makes repeated calls harmless: the listener is registered only on an off-to-on
		// change and removed only on an on-to-off change.
		if (on && !shakeOn) {
			manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		} else if (!on && shakeOn) {
			manager.unregisterListener(this);
		}
		shakeOn = on;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Readings are scaled to g, so a phone lying still reads about (0, 0, 1) with magnitude 1.
		// Only a jolt above 2 g counts, and the timestamp gap blocks a second shake within two
		// seconds.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD
				&& event.timestamp - lastShake > SHAKE_GAP) {
			lastShake = event.timestamp;
			if (player == null) {
				player = new VoicePlayer(this);
			}
			player.play(new Date());
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
