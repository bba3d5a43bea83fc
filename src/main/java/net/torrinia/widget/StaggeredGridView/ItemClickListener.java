/*
 * The long-click callback receives no position, so an implementation cannot tell which tile was
 * pressed.
 */
package net.torrinia.widget.StaggeredGridView;

/**
 * Told which tile of a StaggeredGridView was clicked or long-pressed.
 */
public interface ItemClickListener {
	void onItemClick(int position);

	/**
	 * Returns true when the long press was handled.
	 */
	boolean onItemLongClick();
}
