/*
 * Fills warning list rows from WarnItem objects, inflating the warnItem layout only when no
 * recycled view is given. Each row shows the item's icon and title text. The title resource id
 * becomes the row's tag, and the item id becomes the view id.
 */
package net.torrinia.voiceclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public final class WarnItemAdapter extends ArrayAdapter<WarnItem> {

	private int layoutRes;
	private final LayoutInflater inflater;
	private boolean colorEnabled = false;

	public WarnItemAdapter(Context context) {
		this(context, LayoutIds.warnItem);
	}

	private WarnItemAdapter(Context context, int layoutRes) {
		super(context, layoutRes);
		inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old state, so every field below is set on each call, not only
		// when the row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
		}

		WarnItem item = getItem(position);
		ImageView imageView = (ImageView) convertView.findViewById(ViewIds.warnItemIcon);
		TextView textView = (TextView) convertView.findViewById(ViewIds.warnItemTitle);
		// An icon id of 0 hides the image; the visible branch resets the visibility in case a
		// recycled row was hidden.
		if (item.getIconRes() == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(getContext().getResources().getDrawable(
					item.getIconRes()));
		}
		textView.setText(getContext().getString(item.getTitleRes()));
		// The tag holds the title resource id, boxed as an Integer.
		convertView.setTag(item.getTitleRes());

		if (colorEnabled) {
			// The background is applied only while colorEnabled is true.
			convertView.setBackgroundColor(item.getBackgroundColor());
		}

		convertView.setId(item.getId());

		return convertView;
	}

}
