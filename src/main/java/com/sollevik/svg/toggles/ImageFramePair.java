package com.sollevik.svg.toggles;

import com.sollevik.svg.icons.IconPair;

/**
 * The icon pairs of the two frames of a toggle: off first, on second.
 */
public class ImageFramePair {
	public final IconPair first;
	public final IconPair second;

	/**
	 * Neither argument is checked, so either frame may be null.
	 */
	public ImageFramePair(final IconPair first, final IconPair second) {
		this.first = first;
		this.second = second;
	}
}
