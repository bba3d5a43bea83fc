/*
 * Common base for the alarm screens. It keeps a retained instance, opens the package-named shared
 * preferences and requires the host activity to implement FragmentCallback. Each start reports the
 * fragment to the host. Each created view gets the title-bar style and, if setHeight gave a
 * positive value, a fixed bar height. Subclasses also share the back-button listener, the
 * repeat-day formatter and the ad loader.
 */
package net.torrinia.voiceclock.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torrinia.voiceclock.BackgroundIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.alarm2.AppSettings;

public abstract class BaseFragment extends Fragment {
	public abstract boolean interceptBackPress();

	/**
	 * Takes effect only if called before onViewCreated runs; the default 0 keeps the layout's own
	 * bar height.
	 */
	public final void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		// The cast is checked here, so a wrong host fails at creation with a clear message rather
		// than later in onStart.
		if (getActivity() instanceof FragmentCallback) {
			backHandler = (FragmentCallback) getActivity();
		}
		else {
			throw new ClassCastException(
					"Hosting Activity must implement FragmentCallback");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Tells the host which fragment is now showing, each time it starts. The host is taken anew:
		// a retained instance outlives the activity it was created in.
		backHandler = (FragmentCallback) getActivity();
		backHandler.onFragmentChanged(this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (height > 0) {
			View titleBar = view.findViewById(ViewIds.title_bar);
			// The LayoutParams class is picked from the root view's type, which assumes the title
			// bar is a direct child of the root; with any other root type the bar keeps its layout
			// height.
			if (view instanceof RelativeLayout) {
				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
				titleBar.setLayoutParams(layoutParams);
			}
			else if (view instanceof LinearLayout) {
				LinearLayout.LayoutParams layoutParams = 
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
				titleBar.setLayoutParams(layoutParams);
			}
		}
		view.findViewById(ViewIds.title_bar).setBackgroundResource(BackgroundIds.title_bar_background);
		((TextView) view.findViewById(ViewIds.title_text))
				.setTextColor(Color.parseColor(getString(StringIds.title_text_color)));
	}

	/**
	 * Bits 0 to 6 mark Monday to Sunday, and 127 (all seven set) gives the every-day text.
	 * Example: 0x05 has bits 0 and 2 set, so it yields the Monday and Wednesday names, each
	 * followed by the separator.
	 */
	protected static String formatRepeatDays(int repeatDays) {
		String result = "";
		if (repeatDays == 127) {
			result = "每天";
		}
		else {
			if ((repeatDays & 0x01) == 0x01) {
				result += "周一、";
			}
			if ((repeatDays & 0x02) == 0x02) {
				result += "周二、";
			}
			if ((repeatDays & 0x04) == 0x04) {
				result += "周三、";
			}
			if ((repeatDays & 0x08) == 0x08) {
				result += "周四、";
			}
			if ((repeatDays & 0x10) == 0x10) {
				result += "周五、";
			}
			if ((repeatDays & 0x20) == 0x20) {
				result += "周六、";
			}
			if ((repeatDays & 0x40) == 0x40) {
				result += "周日";
			}
		}
		return result;
	}

	final protected void loadAdBanner() {
		AlarmScheduler.getInstance();
		// The banner is loaded only when checkDevice returns false, and getView must already be
		// non-null, so call this after the view exists.
		if ( !AlarmScheduler.checkDevice(getActivity()) ) {
			final LinearLayout adLayout = (LinearLayout) getView().findViewById(ViewIds.ad_container);
			AppSettings.getInstance().getListener().loadHelp(getActivity(), adLayout);
		}
	}

	protected SharedPreferences prefs;
	protected int height = 0;
	/**
	 * One listener per fragment, bound to this instance when it is constructed.
	 */
	protected View.OnClickListener backListener = new BackClickListener(this);
	protected FragmentCallback backHandler;
}
