/*
 * Any generic motion on the view, such as mouse or trackball input, triggers
 * refreshKeepingSelection on the activity. Returning false leaves the event to other handlers.
 */
package com.sollevik.imawt.android.map;

import android.view.MotionEvent;
import android.view.View;

final class MapMotionListener implements View.OnGenericMotionListener {
	final OsmMapActivity activity;
	MapMotionListener(OsmMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final boolean onGenericMotion(View v, MotionEvent motionevent) {
        OsmMapActivity.refreshKeepingSelection(activity);
        return false;
    }


}
