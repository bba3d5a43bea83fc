/*
 * setItemClickListener wraps the given ItemClickListener in one TileClickListener. That object
 * serves as both the grid's click listener and its long-click listener. It reduces each
 * AdapterView callback to just the position, or to nothing for long clicks.
 */
package net.torrinia.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of the adapter's tiles in the layout's android:numColumns columns, passing tile clicks
 * to an ItemClickListener.
 */
public class StaggeredGridView extends GridView {

	public StaggeredGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemClickListener(final ItemClickListener listener) {
		TileClickListener tileListener = new TileClickListener(listener);
		// A later call replaces both listeners. Returning true from onItemLongClick consumes the
		// press, so no item click follows it.
		setOnItemClickListener(tileListener);
		setOnItemLongClickListener(tileListener);
	}

	/**
	 * Hands the grid's item clicks and long clicks to the ItemClickListener.
	 */
	private static final class TileClickListener implements AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener {

		private final ItemClickListener listener;

		TileClickListener(final ItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// Only the position is passed on; the view and the row id are dropped.
			listener.onItemClick(position);
		}

		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			return listener.onItemLongClick();
		}
	}
}
