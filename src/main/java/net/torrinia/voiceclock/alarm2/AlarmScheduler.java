/*
 * Schedules the app's clock events through AlarmManager and keeps some helpers for logs, help
 * text, display flags and a device check. Alarms, user chimes, birthday, period and one-shot warns
 * each live in their own table of AlarmDatabaseHelper; a set method reads one row by id, works out
 * the next trigger time and arms a PendingIntent whose request code is that id, and the matching
 * cancel method rebuilds the same receiver intent and id so AlarmManager finds it. The reschedule
 * methods walk a whole table and call the set method for each row. The chime methods arm one
 * repeating broadcast to TimeReceiver under request code 0. Every method is static, and each one
 * opens and closes its own database connection.
 */
package net.torrinia.voiceclock.alarm2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.torrinia.calendar.LunarDate;
import net.torrinia.calendar.SolarDate;
import net.torrinia.utils.CryptoUtils;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.receive.AlarmReceiver;
import net.torrinia.voiceclock.receive.BirthdayWarnReceiver;
import net.torrinia.voiceclock.receive.DelayReceiver;
import net.torrinia.voiceclock.receive.PeriodWarnReceiver;
import net.torrinia.voiceclock.receive.TimeReceiver;
import net.torrinia.voiceclock.receive.UserTimeReceiver;
import net.torrinia.voiceclock.receive.WarnReceiver;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class AlarmScheduler {

	/**
	 * Folder on external storage shared by both log files and created by getInstance; it is
	 * computed once, when the class loads.
	 */
	public static String storageDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/TorriNia/";

	// 两次解密
	public static String decrypt(String cryptkey) {

		String strMi = null;

		try {
			String mi = CryptoUtils.decrypt("",
					cryptkey);
			String srcKey = CryptoUtils.decrypt("",
					mi);

			strMi = srcKey;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strMi;
	}

	/**
	 * Created eagerly and holds no state of its own; getInstance only adds file housekeeping
	 * before returning it.
	 */
	private static AlarmScheduler instance = new AlarmScheduler();

	/**
	 * Makes sure the storage folder exists and deletes VoiceClock.log once it grows past 100 *
	 * 1024 = 102400 bytes, so the appending log writers start a fresh file. The check runs on
	 * every call, not just the first.
	 */
	public static AlarmScheduler getInstance() {
		if (!new File(storageDir).exists())
			new File(storageDir).mkdirs();

		File file = new File(storageDir + "VoiceClock.log");
		// Only the main log is capped here; VoiceClock-2.log, written by writeBackupLog, is never
		// trimmed by this class.
		if (file.exists() && file.length() > 100 * 1024) {
			file.delete();
		}

		return instance;
	}

	/**
	 * Builds the help screen from the HelpData.xml asset: each item element becomes one inflated
	 * help layout titled by its title attribute, and each content element inside it becomes a
	 * small black TextView added to that layout's content container.
	 */
	public static void loadHelp(Activity c, LinearLayout root) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(c.getResources().getAssets()
					.open("HelpData.xml"));

			Element ele = document.getDocumentElement();
			// getElementsByTagName matches descendants in document order, so the help sections
			// appear in the order they are written in the XML.
			NodeList items = ele.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String itemtitle = item.getAttribute("title");
				View itemview = c.getLayoutInflater()
						.inflate(LayoutIds.helpItem, null);
				TextView itemtitleview = (TextView) itemview
						.findViewById(ViewIds.helpItemTitle);
				itemtitleview.setText(itemtitle);

				LinearLayout itemcontentview = (LinearLayout) itemview
						.findViewById(ViewIds.helpItemContent);
				NodeList items2 = item.getElementsByTagName("content");
				for (int j = 0; j < items2.getLength(); j++) {
					Element contentItem = (Element) items2.item(j);

					TextView text = new TextView(c);

					text.setTextAppearance(c,
							android.R.style.TextAppearance_Small);
					text.setTextColor(Color.BLACK);

					try {
						// Uses only the first child node's value, so a content element is expected
						// to hold plain text; a DOMException here is logged and leaves the
						// TextView empty but still adds it.
						text.setText(contentItem.getFirstChild().getNodeValue());
					} catch (DOMException e) {
						e.printStackTrace();
					}
					itemcontentview.addView(text);
				}

				root.addView(itemview);
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disarms the alarm for one id, then tells the system whether any alarm is still enabled. The
	 * intent must match the one built in setAlarm (same receiver class and request code id),
	 * because AlarmManager compares the intent and request code, not the extras, when cancelling.
	 */
	public static void cancelAlarm(Context context, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", id);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);

		// This only clears the scheduled broadcast; the row's enabled flag is left as it is, so
		// the ALARM_CHANGED flag below reflects whatever the table currently holds.
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("alarms", null,
				"enabled=1", null, null, null, null);
		// alarmSet is true when at least one row in alarms has enabled=1, and false when the query
		// returns no rows or a null cursor.
		if (cursor != null && cursor.getCount() > 0) {
			Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
			alarmChanged.putExtra("alarmSet", true);
			context.sendBroadcast(alarmChanged);
		} else {
			Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
			alarmChanged.putExtra("alarmSet", false);
			context.sendBroadcast(alarmChanged);
		}
		if (cursor != null)
			cursor.close();

		db.close();
		database.close();
	}

	//整点报时
	public static void scheduleChime(Context context, int mode, int timeOffset) {
		// Request code 0 and the bare TimeReceiver intent are the same ones setChime uses, so
		// either method replaces or cancels the other's chime.
		Intent timeReceiver = new Intent(context, TimeReceiver.class);
		PendingIntent pendingTimeIntent = PendingIntent.getBroadcast(context, 0,
				timeReceiver, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingTimeIntent); // 先取消旧的报时alarm
		Calendar c = Calendar.getInstance();
		int minutes = c.get(Calendar.MINUTE);
		// Rounds up to the next quarter hour. For example at 10:37 with mode 15 the minute becomes
		// 45; at 10:50 the hour moves to 11 and the minute to 0. Any mode other than 15 or 30 is
		// treated as hourly.
		if (mode == 15) {// 15分钟报一次
			if (minutes < 15)
				c.set(Calendar.MINUTE, 15);
			else if (minutes < 30)
				c.set(Calendar.MINUTE, 30);
			else if (minutes < 45)
				c.set(Calendar.MINUTE, 45);
			else {
				c.add(Calendar.HOUR_OF_DAY, 1);
				c.set(Calendar.MINUTE, 0);
			}
		} else if (mode == 30) {// 半个小时报一次
			if (minutes < 30)
				c.set(Calendar.MINUTE, 30);
			else {
				c.add(Calendar.HOUR_OF_DAY, 1);
				c.set(Calendar.MINUTE, 0);
			}
		} else {
			c.add(Calendar.HOUR_OF_DAY, 1);
			c.set(Calendar.MINUTE, 0);
		}
		// Seconds and milliseconds are zeroed so the first chime falls exactly on the boundary,
		// not at the current second.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// timeOffset is in minutes and shifts the first trigger (for example an offset of 2 moves
		// an 11:00 chime to 11:02); the repeat interval is mode minutes in milliseconds, so an
		// hourly mode of 60 repeats every 3,600,000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				c.getTimeInMillis() + timeOffset * 60 * 1000, mode * 60 * 1000,
				pendingTimeIntent); // 设置下个整点报时
	}

	/**
	 * Arms or disarms the alarm stored under id in alarms, depending on its enabled column, then
	 * broadcasts ALARM_CHANGED like cancelAlarm. If no row has that id, nothing is armed or
	 * cancelled, but the broadcast is still sent.
	 */
	public static void setAlarm(Context context, int id, boolean showTips) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("alarms", null,
				"_id=" + id, null, null, null,
				null);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				boolean enabled = cursor.getInt(cursor
						.getColumnIndex("enabled")) == 1;

				Intent i = new Intent(context, AlarmReceiver.class);
				i.putExtra("id", id);
				PendingIntent pi = PendingIntent.getBroadcast(context, id, i,
						PendingIntent.FLAG_CANCEL_CURRENT);

				if (enabled) {
					int hour = cursor.getInt(cursor
							.getColumnIndex("hour"));
					int minutes = cursor.getInt(cursor
							.getColumnIndex("minutes"));
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					// A time equal to the current minute counts as passed. For example at 07:30 an
					// alarm for 07:30 goes to tomorrow, while one for 07:31 stays today. The day
					// is added before the hour is set, so the move to the next day handles the end
					// of a month.
					if (c.get(Calendar.HOUR_OF_DAY) > hour || c.get(Calendar.HOUR_OF_DAY) == hour && c.get(Calendar.MINUTE) >= minutes)
						c.add(Calendar.DAY_OF_MONTH, 1);
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minutes);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);

					// Arms a single shot at the next occurrence; it does not repeat, so something
					// must call setAlarm again for the following day.
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
					if (showTips)
						Toast.makeText(context, "闹钟设置成功", Toast.LENGTH_SHORT)
								.show();
				} else {
					am.cancel(pi);
					if (showTips)
						Toast.makeText(context, "取消闹钟成功", Toast.LENGTH_SHORT)
								.show();
				}
			}
			cursor.close();
		}

		// Reopens alarms to check whether any alarm is enabled at all, so the system status flag
		// matches the table after this change.
		cursor = db.query("alarms", null,
				"enabled=1", null, null, null, null);// 是否有开启的闹钟
		if (cursor != null && cursor.getCount() > 0) {
			Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
			alarmChanged.putExtra("alarmSet", true);
			context.sendBroadcast(alarmChanged);
		} else {
			Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
			alarmChanged.putExtra("alarmSet", false);
			context.sendBroadcast(alarmChanged);
		}
		if (cursor != null)
			cursor.close();

		db.close();
		database.close();

	}

	//还原整点报时
	public static void restoreChime(Context context, SharedPreferences settings) {
		if (settings.getBoolean(
				context.getString(StringIds.chimeEnabledKey), true)) {
			if (settings.getInt(
					context.getString(StringIds.chimeModeKey),
					AppSettings.chimeMode) == 0) {
				setChime(context,
						true,
						settings.getString(
								context.getString(StringIds.chimeIntervalKey),
								AppSettings.chimeInterval), false);
			} else {
				// The interval preference is stored as a string and parsed here; a non-numeric
				// value would throw NumberFormatException out of this method.
				int minutes = Integer.parseInt(settings.getString(
						context.getString(StringIds.chimeIntervalKey),
						AppSettings.chimeInterval));
				// The offset grows with the interval: the multiplication runs before the integer
				// division, so an interval of 30 gives 30 * AppSettings.timeOffset / 15, twice the
				// base offset, and an interval of 15 gives exactly the base offset.
				int timeOffset = Integer
						.parseInt(settings.getString(
								context.getString(StringIds.chimeIntervalKey),
								AppSettings.chimeInterval))
						* AppSettings.timeOffset / 15;
				scheduleChime(context, minutes, timeOffset);
			}
		}
	}
	//整点报时：每15、30分钟，每1小时
	public static void setChime(Context context, boolean on, String minutes,
			boolean showTips) {
		Intent timeReceiver = new Intent(context, TimeReceiver.class);
		PendingIntent pendingTimeIntent = PendingIntent.getBroadcast(context, 0,
				timeReceiver, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		if (on) {
			// minutes is parsed as the interval, so it must be a numeric string; values other than
			// 15 or 30 fall into the hourly branch for the first trigger but still repeat every
			// mode minutes.
			int mode = Integer.parseInt(minutes);// 整点报时的时间间隔
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int minute = c.get(Calendar.MINUTE);
			if (mode == 15) {// 15分钟报一次
				if (minute < 15)
					c.set(Calendar.MINUTE, 15);
				else if (minute < 30)
					c.set(Calendar.MINUTE, 30);
				else if (minute < 45)
					c.set(Calendar.MINUTE, 45);
				else {
					c.add(Calendar.HOUR_OF_DAY, 1);
					c.set(Calendar.MINUTE, 0);
				}
			} else if (mode == 30) {// 半个小时报一次
				if (minute < 30)
					c.set(Calendar.MINUTE, 30);
				else {
					c.add(Calendar.HOUR_OF_DAY, 1);
					c.set(Calendar.MINUTE, 0);
				}
			} else {
				c.add(Calendar.HOUR_OF_DAY, 1);
				c.set(Calendar.MINUTE, 0);
			}
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					c.getTimeInMillis(), mode * 60 * 1000, pendingTimeIntent); // 设置整点报时alarm
			if (showTips)
				Toast.makeText(context, "整点报时设置成功", Toast.LENGTH_SHORT).show();
		} else {
			// Cancelling only needs an equal intent and request code, so this also removes a chime
			// armed by scheduleChime.
			am.cancel(pendingTimeIntent);
			if (showTips)
				Toast.makeText(context, "整点报时取消成功", Toast.LENGTH_SHORT).show();
		}
	}

	//检测设备是否可用
	public static boolean checkDevice(Context context) {
		boolean isOk = false;
		try {
			byte[] buffer = new byte[1024];
			String filename = "";
			String srckey = "";
			// Reads at most 1024 bytes in one read call; the stored value is the output of
			// encryptDeviceId, so it is decrypted twice before comparing.
			if (context.getFileStreamPath(filename).exists()) {
				FileInputStream fis = context.openFileInput(filename);
				int len = fis.read(buffer);
				srckey = new String(buffer, 0, len);
				fis.close();
				String id = decrypt(srckey);
				isOk = matchDeviceId(context, id);
			} else {
				isOk = isWhiteListed(context);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Device IDs accepted by isWhiteListed when no stored ID file exists.
	 */
	private static final String[] whiteList = { "" };

	/**
	 * Compares this device's ID with each whitelist entry. On the first match it writes the
	 * encrypted ID through saveDeviceId, so later checkDevice calls take the file path instead of
	 * this one.
	 */
	private static boolean isWhiteListed(Context context) {
		boolean isWhiteListed = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		for (String s : whiteList) {
			if (s.equals(id)) {
				isWhiteListed = true;
				if (saveDeviceId(context, encryptDeviceId(context)))
					Toast.makeText(context, "WhiteList Error",
							Toast.LENGTH_SHORT).show();
				break;
			}
		}
		return isWhiteListed;
	}

	//匹配设备ID
	public static boolean matchDeviceId(Context context, String id) {
		boolean match = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId().trim();
		// The exact comparison comes first, so an ID stored without the 16-character normalisation
		// still matches when the lengths happen to agree.
		if (deviceId.equals(id))
			match = true;
		else if (deviceId.length() > 16) {
			deviceId = deviceId.substring(0, 16);
			if (deviceId.equals(id))
				match = true;
		} else if (deviceId.length() < 16) {
			int i = deviceId.length();
			while (i < 16) {
				deviceId = deviceId + "8";
				i++;
			}
			if (deviceId.equals(id))
				match = true;
		}
		return match;
	}

	//设置Flag
	public static int getDisplayFlags(Context context, SharedPreferences pref) {
		int flags1 = 512;
		boolean flagWeek = pref.getBoolean(context.getString(StringIds.keyShowWeek),
				AppSettings.weekEnabled);
		if (flagWeek) {
			boolean flagLunar = pref.getBoolean(
					context.getString(StringIds.keyShowLunar),
					AppSettings.lunarEnabled);
			if (flagLunar)
				flags1 |= 0x40;
		} else {
			flags1 = getFlags(context);
		}
		return flags1;
	}

	/**
	 * Normalises the device ID to exactly 16 characters (truncate or pad with '8', as in
	 * matchDeviceId) and runs it through CryptoUtils.encrypt twice. This is the reverse of
	 * decrypt, so checkDevice can compare the decrypted file contents. It returns null if
	 * encryption throws.
	 */
	public static String encryptDeviceId(Context context) {
		String id = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		id = tm.getDeviceId().trim();
		if (id.length() > 16) {
			id = id.substring(0, 16);
		} else if (id.length() < 16) {
			int i = id.length();
			while (i < 16) {
				id += "8";
				i++;
			}
		}
		String strMi = null;
		try {
			String srcKey = CryptoUtils.encrypt("",
					id);
			String mi = CryptoUtils.encrypt("", srcKey);

			strMi = mi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strMi;
	}

	/**
	 * Replaces the ID file with the given string, writing it in MODE_PRIVATE. It returns true only
	 * when the write, flush and close all complete.
	 */
	public static boolean saveDeviceId(Context context, String id) {
		boolean success = false;
		try {
			String filename = "";
			String key = id;
			// Deletes first so the file is rewritten from scratch instead of keeping bytes from a
			// longer earlier value.
			context.deleteFile(filename);
			FileOutputStream fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			fos.write(key.getBytes());
			fos.flush();
			fos.close();
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns the raw, still-encrypted contents of the ID file (up to 1024 bytes), or null when
	 * the file is absent or reading fails.
	 */
	public static String readStoredId(Context context) {
		try {
			byte[] buffer = new byte[1024];
			String filename = "";
			int len = 0;
			if (context.getFileStreamPath(filename).exists()) {
				FileInputStream fis;
				fis = context.openFileInput(filename);
				len = fis.read(buffer);
				return new String(buffer, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	//写日志
	public static void writeLog(String log) {
		String fname = storageDir + "VoiceClock.log";
		byte[] buf = null;
		try {
			FileOutputStream fos = new FileOutputStream(fname, true);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			buf = (DateFormat.format("", new Date()) + ">>" + log + "\n")
					.getBytes();
			bos.write(buf, 0, buf.length);
			// Closing the buffered stream flushes the line; fos is closed after it.
			bos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//取消自定义报时
	public static void cancelUserTime(Context context, int id) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context, UserTimeReceiver.class);
		i.putExtra("id", id);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

	/**
	 * Same next-occurrence logic as setAlarm, but it reads the times table and targets
	 * UserTimeReceiver, and it sends no ALARM_CHANGED broadcast afterwards.
	 */
	public static void setUserTime(Context context, int id, boolean showTips) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("times", null,
				"_id=" + id, null, null, null,
				null);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				boolean enabled = cursor.getInt(cursor
						.getColumnIndex("enabled")) == 1;

				Intent i = new Intent(context, UserTimeReceiver.class);
				i.putExtra("id", id);
				PendingIntent pi = PendingIntent.getBroadcast(context, id, i,
						PendingIntent.FLAG_CANCEL_CURRENT);

				if (enabled) {
					int hour = cursor.getInt(cursor
							.getColumnIndex("hour"));
					int minutes = cursor.getInt(cursor
							.getColumnIndex("minutes"));
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					// As in setAlarm, a time equal to the current minute counts as passed and
					// moves to the next day.
					if (c.get(Calendar.HOUR_OF_DAY) > hour || c.get(Calendar.HOUR_OF_DAY) == hour && c.get(Calendar.MINUTE) >= minutes)
						c.add(Calendar.DAY_OF_MONTH, 1);
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minutes);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);

					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
					if (showTips)
						Toast.makeText(context, "自定义报时设置成功",
								Toast.LENGTH_SHORT).show();
				} else {
					am.cancel(pi);
					if (showTips)
						Toast.makeText(context, "取消自定义报时成功",
								Toast.LENGTH_SHORT).show();
				}
			}
			cursor.close();
		}

		db.close();
		database.close();

	}

	//写第二份日志
	public static void writeBackupLog(String log) {
			String fname = storageDir + "VoiceClock-2.log";
			byte[] buf = null;
			try {
				FileOutputStream fos = new FileOutputStream(fname, true);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				buf = (DateFormat.format("", new Date()) + ">>" + log + "\n")
						.getBytes();
				bos.write(buf, 0, buf.length);
				bos.close();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	//闹钟重设
	public static void rescheduleAlarms(Context context) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("alarms", new String[] {
				"_id", "enabled" }, null, null, null,
				null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				setAlarm(context,
						cursor.getInt(cursor.getColumnIndex("_id")),
						false);
			}
			cursor.close();
		}
		db.close();
		database.close();
	}

	//贪睡闹钟
	public static void snoozeAlarm(Context context, int id) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent timeintent = new Intent(context, DelayReceiver.class);
		timeintent.putExtra("id", id);
		PendingIntent pendingTimeIntent = PendingIntent.getBroadcast(context,
				id, timeintent, PendingIntent.FLAG_CANCEL_CURRENT);

		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis() + 10 * 60 * 1000);
		am.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(),
				pendingTimeIntent);
	}

	//生日提醒
	public static void setBirthdayWarn(Context context, int id, boolean showTips) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("birthday_warns", null,
				"_id=" + id, null, null, null,
				null);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int month = cursor.getInt(cursor
						.getColumnIndex("month"));
				int day = cursor.getInt(cursor
						.getColumnIndex("day"));
				int hour = cursor.getInt(cursor
						.getColumnIndex("hour"));
				int minutes = cursor.getInt(cursor
						.getColumnIndex("minute"));
				boolean isLunar = cursor.getInt(cursor
						.getColumnIndex("lunar")) == 1;

				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);// 当前年
				int currentMonth = c.get(Calendar.MONTH);// 当前月
				int currentDay = c.get(Calendar.DAY_OF_MONTH);// 当前月中第几天

				// Today is converted to lunar first, so the "has it passed" test runs in lunar
				// terms. For example if today is lunar month index 5 and the birthday is month
				// index 4, cyear is bumped and the lunar date of next lunar year is converted to
				// solar.
				if (isLunar) {
					LunarDate lunar = new SolarDate(currentYear, currentMonth + 1,
							currentDay).toLunar();// 当前时间对应的农历
					int cyear = lunar.year;
					int cmonth = lunar.month - 1;
					int cday = lunar.day;
					if (cmonth > month || cmonth == month && (cday > day || cday == day && (c.get(Calendar.HOUR_OF_DAY) > hour || c.get(Calendar.HOUR_OF_DAY) == hour && c.get(Calendar.MINUTE) >= minutes))) {
						// 闹钟时间已过，更日历年份
						cyear++;
					}

					// month + 1 converts the stored 0-based month into the 1-based month LunarDate
					// takes; the solar result's month is turned back to 0-based for Calendar.
					SolarDate solar = new LunarDate(cyear, month + 1, day).toSolar();// 闹钟对应的阳历
					c.set(Calendar.YEAR, solar.year);
					c.set(Calendar.MONTH, solar.month - 1);
					c.set(Calendar.DAY_OF_MONTH, solar.day);
				} else {
					// A birthday earlier in the year, or earlier today up to the current minute,
					// goes to next year. For example month 2 day 5 checked in month 6 is set for
					// currentYear + 1.
					if (currentMonth > month || currentMonth == month && (currentDay > day || currentDay == day && (c.get(Calendar.HOUR_OF_DAY) > hour || c.get(Calendar.HOUR_OF_DAY) == hour && c.get(Calendar.MINUTE) >= minutes)))
						c.set(Calendar.YEAR, currentYear + 1);
					else
						c.set(Calendar.YEAR, currentYear);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);
				}
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minutes);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);

				// The application context is used for both the intent and the PendingIntent; the
				// type extra lets the receiver tell this broadcast apart from other warn kinds.
				Intent i = new Intent(context.getApplicationContext(),
						BirthdayWarnReceiver.class);
				i.putExtra("id", id);
				i.putExtra("type", "BirthdayWarn");
				PendingIntent pi = PendingIntent.getBroadcast(
						context.getApplicationContext(), id, i,
						PendingIntent.FLAG_CANCEL_CURRENT);

				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
				if (showTips)
					Toast.makeText(context, "设置生日提醒成功", Toast.LENGTH_SHORT)
							.show();
			}
			cursor.close();
		}

		db.close();
		database.close();
	}

	//自定义闹钟重设
	public static void rescheduleUserTimes(Context context) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("times", new String[] {
				"_id", "enabled" }, null, null, null,
				null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				setUserTime(context,
						cursor.getInt(cursor.getColumnIndex("_id")),
						false);
			}
			cursor.close();
		}
		db.close();
		database.close();
	}

	//取消生日提醒
	public static void cancelBirthdayWarn(Context context, int warnId) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context.getApplicationContext(),
				BirthdayWarnReceiver.class);
		i.putExtra("id", warnId);
		i.putExtra("type", "BirthdayWarn");
		PendingIntent pi = PendingIntent.getBroadcast(context, warnId, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

	//设置纪念日
	public static void setPeriodWarn(Context context, int id, boolean showTips) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("period_warns_V4", null,
				"_id=" + id, null, null, null,
				null);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int year = cursor.getInt(cursor
						.getColumnIndex("year"));
				int month = cursor.getInt(cursor
						.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				int hour = cursor.getInt(cursor
						.getColumnIndex("hour"));
				int minutes = cursor.getInt(cursor
						.getColumnIndex("minute"));
				boolean isLunar = cursor.getInt(cursor
						.getColumnIndex("lunar")) == 1;
				int type = cursor
						.getInt(cursor.getColumnIndex("type"));// 0 每年 1 每月 2 每周 3 每天

				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);// 当前年
				int currentMonth = c.get(Calendar.MONTH);// 当前月
				int currentDay = c.get(Calendar.DAY_OF_MONTH);// 当前月中第几天
				int currentHour = c.get(Calendar.HOUR_OF_DAY);// 当前小时
				int currentMinute = c.get(Calendar.MINUTE);// 当前分钟
				int currentWeekDay = c.get(Calendar.DAY_OF_WEEK);// 当前星期几，星期日为1，星期六为7

				SolarDate solar = new SolarDate(currentYear, currentMonth + 1,
						currentDay);
				if (isLunar) {
					LunarDate lunar = solar.toLunar();// 当前时间对应的农历
					int cyear = lunar.year;
					int cmonth = lunar.month - 1;
					int cday = lunar.day;

					// A type outside 0 to 3 matches no case, so c keeps today's date and only the
					// time is replaced below.
					switch (type) {
					case 0:
						if (cmonth > month || cmonth == month && (cday > day || cday == day && (currentHour > hour || currentHour == hour && currentMinute >= minutes))) {
							// 闹钟时间已过，更日历年份
							cyear++;
						}

						solar = new LunarDate(cyear, month + 1, day).toSolar();
						c.set(Calendar.YEAR, solar.year);
						c.set(Calendar.MONTH, solar.month - 1);
						c.set(Calendar.DAY_OF_MONTH, solar.day);
						break;
					case 1:
						// Monthly in lunar terms: once this lunar month's day has passed, the next
						// lunar month is used. cmonth is 0-based, so cmonth + 2 is next month in
						// 1-based form, and cmonth above 10 (the twelfth month) rolls over to
						// month 1 of the next lunar year.
						if (cday > day || cday == day && (currentHour > hour || currentHour == hour && currentMinute >= minutes)) {
							// 闹钟时间已过，更新日历月份
							if (cmonth > 10) {// 当前为12月时+1为1月
								cyear++;
								solar = new LunarDate(cyear, 1, day).toSolar();
							} else {
								solar = new LunarDate(cyear, cmonth + 2, day).toSolar();
							}

						} else {
							solar = new LunarDate(cyear, cmonth + 1, day).toSolar();
						}
						writeLog("" + solar.toString());
						c.set(Calendar.YEAR, solar.year);
						c.set(Calendar.MONTH, solar.month - 1);
						c.set(Calendar.DAY_OF_MONTH, solar.day);
						break;
					case 2: {
						// For weekly warns only the weekday of the stored start date matters;
						// year, month and day otherwise play no part.
						int weekDay = new LunarDate(year, month + 1, day)
								.getWeekday();
						Calendar cal = Calendar.getInstance();
						// Days to add are counted against DAY_OF_WEEK, where Sunday is 1. If the
						// target weekday has passed, it adds weekDay + (7 - currentWeekDay): with
						// today 5 and target 3 that is 3 + 2 = 5 days ahead. Otherwise the
						// difference, 0 for later today.
						if (currentWeekDay > weekDay || currentWeekDay == weekDay && (currentHour > hour || currentHour == hour && currentMinute >= minutes)) {// 闹钟时间已过
							cal.add(Calendar.DAY_OF_YEAR, weekDay
									+ (7 - currentWeekDay));
						} else {
							cal.add(Calendar.DAY_OF_YEAR, weekDay
									- currentWeekDay);
						}
						c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
						c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
						c.set(Calendar.DAY_OF_MONTH,
								cal.get(Calendar.DAY_OF_MONTH));
					}
						break;
					case 3:
						Calendar cal = Calendar.getInstance();
						// Daily warns fire today unless the time is at or before now to the
						// minute, in which case they move to tomorrow.
						if (currentHour > hour || currentHour == hour && currentMinute >= minutes) {// 闹钟时间已过
							cal.add(Calendar.DAY_OF_YEAR, 1);
						}
						c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
						c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
						c.set(Calendar.DAY_OF_MONTH,
								cal.get(Calendar.DAY_OF_MONTH));
						break;
					}

				} else {
					switch (type) {
					case 0:
						// Solar yearly: same rule as setBirthdayWarn, moving to next year once
						// month, day and time have passed.
						if (currentMonth > month || currentMonth == month && (currentDay > day || currentDay == day && (currentHour > hour || currentHour == hour && currentMinute >= minutes)))
							c.set(Calendar.YEAR, currentYear + 1);
						else
							c.set(Calendar.YEAR, currentYear);
						c.set(Calendar.MONTH, month);
						c.set(Calendar.DAY_OF_MONTH, day);
						break;
					case 1:
						// Solar monthly: same rollover as the lunar case, with currentMonth above
						// 10 meaning December, so the next month is January of the next year.
						// SolarDate takes 1-based months, hence currentMonth + 1 for this month
						// and + 2 for next.
						if (currentDay > day || currentDay == day && (currentHour > hour || currentHour == hour && currentMinute >= minutes)) {
							// 闹钟时间已过，更新日历月份
							if (currentMonth > 10) {// 当前为12月时+1为1月
								currentYear += 1;
								solar = new SolarDate(currentYear, 1, day);
							} else {
								solar = new SolarDate(currentYear, currentMonth + 2, day);
							}

						} else {
							solar = new SolarDate(currentYear, currentMonth + 1, day);
						}
						c.set(Calendar.YEAR, solar.year);
						c.set(Calendar.MONTH, solar.month - 1);
						c.set(Calendar.DAY_OF_MONTH, solar.day);
						break;
					// Weekly solar warns take the weekday of the stored start date and apply the
					// same day-count rule as the lunar branch.
					case 2: {
						int weekDay = new SolarDate(year, month + 1, day)
								.getWeekday();
						Calendar cal = Calendar.getInstance();
						if (currentWeekDay > weekDay || currentWeekDay == weekDay && (currentHour > hour || currentHour == hour && currentMinute >= minutes)) {// 闹钟时间已过
							cal.add(Calendar.DAY_OF_YEAR, weekDay
									+ (7 - currentWeekDay));
						} else {
							cal.add(Calendar.DAY_OF_YEAR, weekDay
									- currentWeekDay);
						}
						c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
						c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
						c.set(Calendar.DAY_OF_MONTH,
								cal.get(Calendar.DAY_OF_MONTH));
					}
						break;
					case 3:
						Calendar cal = Calendar.getInstance();
						if (currentHour > hour || currentHour == hour && currentMinute >= minutes) {// 闹钟时间已过
							cal.add(Calendar.DAY_OF_YEAR, 1);
						}
						c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
						c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
						c.set(Calendar.DAY_OF_MONTH,
								cal.get(Calendar.DAY_OF_MONTH));
						break;
					}
				}
				// The time of day is set after the date for every type, so the date branches only
				// decide year, month and day.
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minutes);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);

				Intent i = new Intent(context.getApplicationContext(),
						PeriodWarnReceiver.class);
				i.putExtra("id", id);
				i.putExtra("type", "PeriodWarn");
				PendingIntent pi = PendingIntent.getBroadcast(
						context.getApplicationContext(), id, i,
						PendingIntent.FLAG_CANCEL_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
				if (showTips)
					Toast.makeText(context, "设置记念日成功", Toast.LENGTH_SHORT).show();
			}
			cursor.close();
		}

		db.close();
		database.close();
	}

	
	//日期显示Flag
	public static int getFlags(Context context) {
		int flags = 0;
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		// A stored value of 0 or less leaves these bits out, because only positive values are
		// OR'ed in.
		int flagCountdown = pref.getInt(
				context.getString(StringIds.keyShowCountdown),
				1);
		if (flagCountdown > 0)
			flags |= flagCountdown;

		int flagUsedays = pref.getInt(
				context.getString(StringIds.keyShowUsedDays),
				16);
		if (flagUsedays > 0)
			flags |= flagUsedays;

		boolean flagJQ = pref.getBoolean(
				context.getString(StringIds.keyShowSolarTerms),
				true);
		if (flagJQ)
			flags |= 8;

		boolean flagAllLunar = pref.getBoolean(
				context.getString(StringIds.keyShowAllLunar),
				true);
		if (flagAllLunar)
			flags |= 4;

		boolean flagCenturyLunar = pref.getBoolean(
				context.getString(StringIds.keyShowCenturyLunar),
				true);
		if (flagCenturyLunar)
			flags |= 0x80;

		boolean flagLunar = pref.getBoolean(
				context.getString(StringIds.keyShowLunar),
				true);
		if (flagLunar)
			flags |= 0x40;

		boolean flagAnimalYear = pref.getBoolean(
				context.getString(StringIds.keyShowAnimalYear),
				true);
		if (flagAnimalYear)
			flags |= 0x100;

		boolean flagSpringDay = pref.getBoolean(
				context.getString(StringIds.keyShowSpringDay),
				false);
		if (flagSpringDay)
			flags |= 0x400;

		return flags;
	}

	/**
	 * Mirrors setPeriodWarn's receiver, id and type extra so the same PendingIntent is matched and
	 * cancelled.
	 */
	public static void cancelPeriodWarn(Context context, int warnId) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context.getApplicationContext(),
				PeriodWarnReceiver.class);
		i.putExtra("id", warnId);
		i.putExtra("type", "PeriodWarn");
		PendingIntent pi = PendingIntent.getBroadcast(context, warnId, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

	//取消闹钟提醒
	public static void cancelWarn(Context context, int warnId) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context, WarnReceiver.class);
		i.putExtra("id", warnId);
		i.putExtra("type", "CustonWarn");
		PendingIntent pi = PendingIntent.getBroadcast(context, warnId, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

	//设置闹钟提醒
	public static void setWarn(Context context, int id, boolean showTips) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("warns", null,
				"_id=" + id, null, null, null,
				null);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int year = cursor.getInt(cursor
						.getColumnIndex("year"));
				int month = cursor.getInt(cursor
						.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				int hour = cursor.getInt(cursor
						.getColumnIndex("hour"));
				int minute = cursor.getInt(cursor
						.getColumnIndex("minute"));
				boolean isLunar = cursor.getInt(cursor
						.getColumnIndex("lunar")) == 1;

				Calendar c = Calendar.getInstance();

				if (isLunar) {
					SolarDate solar = new LunarDate(year, month + 1, day).toSolar();
					c.set(Calendar.YEAR, solar.year);
					c.set(Calendar.MONTH, solar.month - 1);
					c.set(Calendar.DAY_OF_MONTH, solar.day);
				} else {
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);
				}
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);

				// Only a time still in the future is armed; a past warn schedules nothing, so
				// rescheduling after it has passed leaves it inactive.
				if (Calendar.getInstance().compareTo(c) < 0) {
					Intent i = new Intent(context, WarnReceiver.class);
					i.putExtra("id", id);
					i.putExtra("type", "CustonWarn");
					PendingIntent pi = PendingIntent.getBroadcast(context, id,
							i, PendingIntent.FLAG_CANCEL_CURRENT);
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
					if (showTips)
						Toast.makeText(context, "设置提醒成功", Toast.LENGTH_SHORT)
								.show();
				} else {
					if (showTips)
						Toast.makeText(context, "", Toast.LENGTH_SHORT)
								.show();
				}
			}
			cursor.close();
		}

		db.close();
		database.close();
	}

	//提醒重设
	public static void rescheduleWarns(Context context) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("warns",
				new String[] { "_id" }, null, null, null, null,
				null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				setWarn(context, cursor.getInt(cursor
						.getColumnIndex("_id")), false);
			}
			cursor.close();
		}
		db.close();
		database.close();
	}

	//生日提醒重设
	public static void rescheduleBirthdayWarns(Context context) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("birthday_warns",
				new String[] { "_id" }, null, null, null, null,
				null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				setBirthdayWarn(context, cursor.getInt(cursor
						.getColumnIndex("_id")), false);
			}
			cursor.close();
		}
		db.close();
		database.close();
	}

	//周期提醒重设
	public static void reschedulePeriodWarns(Context context) {
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("period_warns_V4",
				new String[] { "_id" }, null, null, null, null,
				null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				setPeriodWarn(context, cursor.getInt(cursor
						.getColumnIndex("_id")), false);
			}
			cursor.close();
		}
		db.close();
		database.close();
	}

	//生日提醒年龄
	public static int getBirthdayAge(Context context, int id) {
		int age = 0;
		AlarmDatabaseHelper database = new AlarmDatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		Cursor cursor = db.query("birthday_warns", null,
				"_id=" + id, null, null, null,
				null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int year = cursor.getInt(cursor
						.getColumnIndex("year"));
				int month = cursor.getInt(cursor
						.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				boolean isLunar = cursor.getInt(cursor
						.getColumnIndex("lunar")) == 1;

				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);// 当前年
				int currentMonth = c.get(Calendar.MONTH);// 当前月
				int currentDay = c.get(Calendar.DAY_OF_MONTH);// 当前月中第几天

				if (isLunar) {
					LunarDate lunar = new SolarDate(currentYear, currentMonth + 1,
							currentDay).toLunar();// 当前时间对应的农历
					int cyear = lunar.year;
					int cmonth = lunar.month - 1;
					int cday = lunar.day;
					// For lunar birthdays, once the lunar birthday has passed the lunar year is
					// bumped, so the age refers to the next birthday: cyear - year.
					if (cmonth > month || cmonth == month && cday > day) {
						// 闹钟时间已过，更日历年份
						cyear++;
					}

					age = cyear - year;
				} else {
					// Solar: after the birthday has passed this year, the age is that of the next
					// birthday. A birth year 30 years back gives 31 once the day is past, and 30
					// on the day itself or before it.
					if (currentMonth > month || currentMonth == month && currentDay > day)
						age = currentYear - year + 1;
					else
						age = currentYear - year;
				}
			}
			cursor.close();
		}

		db.close();
		database.close();
		return age;
	}

	//初始化语音服务
	public static void initSpeech(Context context) {
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
	}

}
