package com.sollevik.imawt.android.map;

/**
 * States of the bulletin player, compared by the activity and the list adapter.
 */
final class PlayerState {
	/**
	 * Plain int constants; nothing checks that a stored value is one of these.
	 */
	static final int IDLE = 0;
	static final int PREPARING = 1;
	static final int PLAYING = 2;
}
