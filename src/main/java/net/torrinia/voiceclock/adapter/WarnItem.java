/*
 * Holds one warning row: a title string id and an icon drawable id, plus a background color that
 * defaults to opaque white (0xffffffff) and an id that defaults to 0.
 */
package net.torrinia.voiceclock.adapter;

public final class WarnItem {
	private int iconRes;
	private int titleRes;
	private int backgroundColor = 0xffffffff;
	private int id;

	public WarnItem(int titleRes, int iconRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getId() {
		return id;
	}
}
