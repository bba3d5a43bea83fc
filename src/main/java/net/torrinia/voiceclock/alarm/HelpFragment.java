/*
 * Shows a help page in a WebView under a back button and a fixed title. The views are looked up in
 * onActivityCreated and the page is loaded in onStart, so the WebView field must already be set by
 * then or nothing loads.
 */
package net.torrinia.voiceclock.alarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public final class HelpFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.help, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final View view = getView();
		view.findViewById(ViewIds.backButton).setOnClickListener(backListener);
		TextView title = (TextView) view.findViewById(ViewIds.title);
		title.setText("帮助");

		webView = (WebView) view.findViewById(ViewIds.helpWebView);

		webView.getSettings().setUseWideViewPort(true);
	}

	private WebView webView;

	@Override
	public boolean interceptBackPress() {
		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Null until onActivityCreated has run.
		if (webView != null) {
			// url starts empty, so the first start falls back to the bundled asset page; later
			// starts reload whatever url holds.
			if (TextUtils.isEmpty(url)) {
				url = "file:///android_asset/help/daojishi_help.html";
			}
			webView.loadUrl(url);
		}
	}

	private String url = "";
}
