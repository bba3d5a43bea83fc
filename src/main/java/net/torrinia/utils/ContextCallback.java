/*
 * Abstract callback that subclasses complete with onCallback. The three concrete methods never
 * reach an outside service: open and donate only raise a long toast, and loadHelp leaves the
 * layout untouched.
 */
package net.torrinia.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Stand-in for the app store, ad and payment services, which are not rebuilt here: open and
 * donate tell the user the service is not available (a donation stays unpaid), and loadHelp shows
 * no ad. Subclasses supply onCallback.
 */
public abstract class ContextCallback {

	public abstract void onCallback(Context context);

	/**
	 * Would open the app store (menu 更多应用).
	 */
	public void open(Activity activity) {
		Toast.makeText(activity, "应用市场不可用", Toast.LENGTH_LONG).show();
	}

	/**
	 * Would fill the layout with an ad banner; this stand-in shows none.
	 */
	public void loadHelp(Activity activity, LinearLayout layout) {
	}

	/**
	 * Would take a payment of the amount; this stand-in takes none.
	 */
	public void donate(Activity activity, float amount) {
		// The amount is not read, so every call gives the same toast whatever sum is passed.
		Toast.makeText(activity, "支付服务不可用，未付款", Toast.LENGTH_LONG).show();
	}
}
