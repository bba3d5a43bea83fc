/*
 * Main menu screen: a staggered grid of tiles, each pairing a label with an icon. Tapping a tile
 * opens the matching screen, switches the clock or opens the more-apps listener. The adapter is
 * built once from the two parallel id arrays, and because the instance is retained, later
 * onActivityCreated calls only rebind the grid and buttons to the new view. Tiles are dispatched
 * by their label id, and each screen replaces the container, joins the back stack and receives
 * this fragment's height. The activity stored by onAttach is what onActivityCreated and
 * onItemClick work with.
 */
package net.torrinia.voiceclock;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torrinia.voiceclock.adapter.WarnItem;
import net.torrinia.voiceclock.adapter.WarnItemAdapter;
import net.torrinia.voiceclock.alarm.AboutFragment;
import net.torrinia.voiceclock.alarm.AlarmClockListFragment;
import net.torrinia.voiceclock.alarm.BaseFragment;
import net.torrinia.voiceclock.alarm.BirthdayWarnFragment;
import net.torrinia.voiceclock.alarm.HelpListFragment;
import net.torrinia.voiceclock.alarm.CountdownFragment;
import net.torrinia.voiceclock.alarm.CustomWarnListFragment;
import net.torrinia.voiceclock.alarm.ReminderListFragment;
import net.torrinia.voiceclock.alarm.SettingsFragment;
import net.torrinia.voiceclock.alarm.VoiceEngineFragment;
import net.torrinia.voiceclock.alarm2.AppSettings;
import net.torrinia.widget.StaggeredGridView.ItemClickListener;
import net.torrinia.widget.StaggeredGridView.StaggeredGridView;

public final class MenuFragment extends BaseFragment implements OnClickListener,
		ItemClickListener {
	WarnItemAdapter adapter;
	/**
	 * Parallel to labelIds: index i pairs an icon with a label, so both arrays need the same
	 * length and order. The tile loop walks iconIds.length entries.
	 */
	final int iconIds[] = { MenuDrawableIds.iconVoiceEngine, MenuDrawableIds.iconSettings,
			MenuDrawableIds.iconAlarm, MenuDrawableIds.iconCustomWarn, MenuDrawableIds.iconPeriodWarn,
			MenuDrawableIds.iconBirthdayWarn, MenuDrawableIds.iconCountdown, MenuDrawableIds.iconSwitchClock,
			MenuDrawableIds.iconHelp, MenuDrawableIds.iconAbout, MenuDrawableIds.iconMoreApps };
	final int labelIds[] = { StringIds.voiceEngine, StringIds.settings,
			StringIds.alarm, StringIds.customWarn, StringIds.periodWarn, StringIds.birthdayWarn,
			StringIds.countdown, StringIds.switchClock, StringIds.help,
			StringIds.about, StringIds.moreApps };
	VoiceClockActivity activity;
	/**
	 * Read only for the one engine value onItemClick compares against; for it, the more-apps
	 * listener opens on the first tap alone, and the retained instance keeps the flag false
	 * afterwards.
	 */
	boolean firstTap = true;
	StaggeredGridView gridView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Taken at each attach: the retained instance outlives the activity it was created in.
		this.activity = (VoiceClockActivity) activity;
	}

	@Override
	public final void onItemClick(int position) {
		// Dispatch goes by the tile's label id, not its position, so hidden tiles do not shift
		// which screen opens.
		int label = adapter.getItem(position).getTitleRes();
		if (label == StringIds.moreApps) {
			// Any other engine value opens the listener on every tap. A null value counts as
			// different too, because equals is called on the literal.
			if (!"baidu".equals(AppSettings.getInstance().ttsEngine)){
				AppSettings.getInstance().getListener().open(getActivity());
				return;
			}
			if(firstTap){
				firstTap = false;
				AppSettings.getInstance().getListener().open(getActivity());
			}
		} else if (label == StringIds.settings) {
			// replace plus addToBackStack lets Back pop out of the screen and return to the menu.
			SettingsFragment settingsFragment = new SettingsFragment();
			settingsFragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, settingsFragment);
			transaction.addToBackStack("BaoshiFragment");
			transaction.commit();
		} else if (label == StringIds.birthdayWarn) {
			BirthdayWarnFragment fragment = new BirthdayWarnFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("BirthdayWarnFragment");
			transaction.commit();
		} else if (label == StringIds.periodWarn) {
			ReminderListFragment fragment = new ReminderListFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("PeriodWarnFragment");
			transaction.commit();
		} else if (label == StringIds.customWarn) {
			CustomWarnListFragment fragment = new CustomWarnListFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("CustomWarnFragment");
			transaction.commit();
		} else if (label == StringIds.alarm) {
			AlarmClockListFragment fragment = new AlarmClockListFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("AlarmFragment");
			transaction.commit();
		} else if (label == StringIds.voiceEngine) {
			VoiceEngineFragment fragment = new VoiceEngineFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("YinqinFragment");
			transaction.commit();
		} else if (label == StringIds.switchClock) {
			// Handled by the activity itself, so no fragment is pushed.
			activity.switchClock();
		} else if (label == StringIds.help) {
			// The help tile opens HelpListFragment.
			HelpListFragment fragment = new HelpListFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("HelpFragment");
			transaction.commit();
		}else if (label == StringIds.about) {
			AboutFragment fragment = new AboutFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("AboutFragment");
			transaction.commit();
		}  else if (label == StringIds.countdown) {
			CountdownFragment fragment = new CountdownFragment();
			fragment.setHeight(this.height);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.container, fragment);
			transaction.addToBackStack("DaojishiFragment");
			transaction.commit();
		} 
	}

	@Override
	public final boolean onItemLongClick() {
		return false;
	}

	/**
	 * The menu keeps no Back of its own, so Back on the menu leaves the app.
	 */
	@Override
	public final boolean interceptBackPress() {
		return false;
	}

	/**
	 * Shows the adapter's tiles in the grid.
	 */
	final void refreshView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// The retained instance keeps its adapter across activity recreation, so tiles are added
		// only once, while the grid below is rebound to each new view.
		if (adapter == null) {
			//显隐控制
			adapter = new WarnItemAdapter(getActivity());
			for (int i = 0; i < this.iconIds.length; i++) {
				// A null engine shows all 11 tiles. An engine starting with one of the listed
				// prefixes hides the more-apps tile and shows 10. Any other value shows all 11.
				if(null != AppSettings.getInstance().ttsEngine){
			        if(AppSettings.getInstance().ttsEngine.startsWith("360")
			        		|| AppSettings.getInstance().ttsEngine.startsWith("nduo")
			        		|| AppSettings.getInstance().ttsEngine.startsWith("gfan")
			        		|| AppSettings.getInstance().ttsEngine.startsWith("xiaomi")
			        		|| AppSettings.getInstance().ttsEngine.startsWith("baidu") ){
						if(labelIds[i] == StringIds.moreApps)
							continue;
						adapter.add(new WarnItem(labelIds[i],
								iconIds[i]));
					}else{
						adapter.add(new WarnItem(labelIds[i],
								iconIds[i]));
					}
				}else{
					adapter.add(new WarnItem(labelIds[i],iconIds[i]));
				}
			}
		}
		
		gridView = (StaggeredGridView) view.findViewById(ViewIds.menuGrid);
		gridView.setAdapter(adapter);
		gridView.setItemClickListener(this);

		view.findViewById(ViewIds.updateButton).setOnClickListener(this);
		// Hidden only when the engine equals this literal exactly, unlike the prefix test above.
		if("xiaomi".equals(AppSettings.getInstance().ttsEngine))
			view.findViewById(ViewIds.updateButton).setVisibility(View.GONE);
		
		// Called on every onActivityCreated, so each new view checks the version again.
		activity.checkVersion();
		
		
		//动态调整主界面的UI
		if(this.height > 0){
			View header = activity.findViewById(ViewIds.header);
			RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, this.height);
			header.setLayoutParams(headerParams);
		}
		activity.findViewById(ViewIds.header).setBackgroundResource(MenuDrawableIds.headerBackground);
		TextView title = ((TextView) activity.findViewById(ViewIds.title));
		// parseColor throws IllegalArgumentException if the title_text_color string is not a
		// colour it can read.
		title.setTextColor(Color.parseColor(getString(StringIds.title_text_color)));
		
		refreshView();
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == ViewIds.updateButton) {
			activity.checkUpdate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, its adapter and firstTap across configuration changes, and onAttach
		// then stores the new activity.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to container itself.
		return inflater.inflate(LayoutIds.menuFragment, container, false);
	}
}
