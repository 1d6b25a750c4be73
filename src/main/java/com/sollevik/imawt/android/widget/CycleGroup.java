/*
 * Groups ImageCyclers in insertion order, plus a public tag-to-list map that callers fill
 * themselves. addItem wires each cycler's image view to start it on click. The select and query
 * methods locate a cycler by its view id through a linear search. They treat ToggleCyclers by
 * their toggled state and plain cyclers by starting, resetting or reading the view's selected
 * flag.
 */
package com.sollevik.imawt.android.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CycleGroup {
	public List items = new ArrayList();
	public Map itemsByTag = new HashMap();

	public final void addItem(ImageCycler cycler) {
	    items.add(cycler);
		cycler.getImageView().setOnClickListener(new CyclerClickListener(this, cycler));
	}

	public final void resetByTag(String tag) {
		// Every entry under a tag must be a ToggleCycler. They are switched off silently, so no
		// handler message or click callback fires.
		if (itemsByTag.containsKey(tag)) {
			for (Object item : (List) itemsByTag.get(tag)) {
				((ToggleCycler) item).setToggledSilently(false);
			}
		}

	}

	public final void setSelected(int id, boolean selected) {
		ImageCycler cycler = findById(id);

		// An unknown id does nothing. For a toggle, setToggled fires its handler; a plain cycler
		// starts its timed advance or resets its current frame.
		if (cycler != null) {
			if (cycler instanceof ToggleCycler) {
				((ToggleCycler) cycler).setToggled(selected);
			} else if (selected) {
				cycler.start();
			} else {
				cycler.reset();
			}
		}
	}

	public final boolean isSelected(int id) {
		ImageCycler cycler = findById(id);

		if (cycler != null) {
			if (cycler instanceof ToggleCycler) {
				return ((ToggleCycler) cycler).isToggled();
			} else {
				return cycler.getImageView().isSelected();
			}
		} else {
		    return false;
		}
	}

	/**
	 * Returns the first cycler whose view has this id, or null if none match.
	 */
	public final ImageCycler findById(int id) {
		for (Object item : items) {
			if (((ImageCycler) item).getImageView().getId() == id) {
				return (ImageCycler) item;
			}
		}
		return null;
	}
}
