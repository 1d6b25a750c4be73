/*
 * Subclasses AbstractEncoder without adding or overriding any members.
 */
package com.sollevik.imawt.android.tsd.util;

import com.sollevik.track.session.AbstractEncoder;

public final class DefaultEncoder extends AbstractEncoder {
}
