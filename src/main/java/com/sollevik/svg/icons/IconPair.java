package com.sollevik.svg.icons;

/**
 * The raw SVG resources of an icon and of its selected state; a zero selected resource means the
 * icon has no selected state.
 */
public class IconPair {
	/**
	 * Both fields are final, so a pair never changes once built.
	 */
	public final int iconRes;
	public final int selectedIconRes;

	public IconPair(final int iconRes, final int selectedIconRes) {
		this.iconRes = iconRes;
		this.selectedIconRes = selectedIconRes;
	}
}
