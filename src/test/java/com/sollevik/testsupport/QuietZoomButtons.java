package com.sollevik.testsupport;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's ZoomButtonsController shadow skips the constructor, so the controller has no buttons and
 * osmdroid's MapView (setBuiltInZoomControls, setZoom) fails on them; this one leaves the button states alone
 * (use in @Config(shadows) where an osmdroid map is shown).
 */
@Implements(ZoomButtonsController.class)
public class QuietZoomButtons extends ShadowZoomButtonsController {
	/**
	 * Left empty because the shadowed controller has no buttons, so the platform setter would
	 * fail; the enabled state is not recorded.
	 */
	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
