/*
 * Applies the priority filter toggle on the cluster map. It reads the toggle state, shows a toast
 * saying which events are shown, and stores the matching minimum priority on the activity. It then
 * redraws the overlays with that priority and refills the list if the list is visible.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import java.util.List;

import com.sollevik.imawt.android.widget.ToggleCycler;
import com.sollevik.track.types.Priority;

final class ClusterFilterToggleListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster activity;
	

	ClusterFilterToggleListener(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
        ToggleCycler toggle = (ToggleCycler)activity.buttonManager.findById(R.id.filter);
        String message = !toggle.isToggled() ? activity.getString(R.string.all_events) : activity.getString(R.string.important_events);
        OsmMapActivityOsmCluster.showToast(activity, message, 40);
        // Toggled keeps only HIGH-priority events, and untoggled admits everything down to
        // VERY_LOW. The value is stored on the activity before refreshOverlays reads it.
        activity.minPriority = toggle.isToggled() ? Priority.HIGH : Priority.VERY_LOW;
        activity.refreshOverlays(activity.minPriority);
        if(activity.listVisible)
        {
            List events = activity.getVisibleEvents();
            activity.populateList(events);
        }
    }
}
