/*
 * Cycles an ImageView through frames. Each frame is a cross-fading TransitionDrawable built from a
 * rendered SVG icon and its selected variant. start fades in the current frame's second layer,
 * marks the view selected, and schedules a one-shot Timer after duration milliseconds. The timer
 * posts to the handler, which resets the frame, advances, and calls the click listener. The
 * duration field sets both the fade length and the timer delay, so the advance lands as the fade
 * ends.
 */
package com.sollevik.imawt.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.sollevik.svg.icons.IconPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ImageCycler {
	/**
	 * The constructor calls this first, so subclasses can override it to supply their own handler
	 * type. A default Handler binds to the constructing thread's looper, so timer messages are
	 * handled on that thread.
	 */
	public void createHandler() {
		if (this.handler == null) {
			this.handler = new CyclerHandler(this);
		}
	}

	public ImageCycler(Context context, ImageView imageView, View.OnClickListener clickListener, IconPair... iconPairs) throws SVGParseException {
		createHandler();
        this.frames = new ArrayList<Drawable>();
        this.imageView = imageView;
		// Software layer so the recorded SVG Pictures are drawn by a software canvas.
		this.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		for (IconPair pair : iconPairs) {
			SVG svg = SVG.getFromResource(context, pair.iconRes);
			PictureDrawable on = new PictureDrawable(svg.renderToPicture());
			PictureDrawable off;

			// A resource id of 0 means there is no selected icon, so both layers are the same
			// drawable. duration is one field for the whole cycler, so a single such pair drops
			// every frame's fade and timer delay to 10 ms.
			if (pair.selectedIconRes != 0) {
				svg = SVG.getFromResource(context, pair.selectedIconRes);
				off = new PictureDrawable(svg.renderToPicture());
			} else {
				// Without a second icon there is nothing to fade, so keep the transition short
                duration = 10;
				off = on;
			}

			// Layer 0 shows at rest and layer 1 after startTransition; cross-fade also fades layer
			// 0 out.
			TransitionDrawable transition = new TransitionDrawable(new Drawable[] { on, off });
			transition.setCrossFadeEnabled(true);
			frames.add(transition);
		}

		// At least one IconPair is needed, or this index throws.
		imageView.setImageDrawable((Drawable) frames.get(0));
		this.clickListener = clickListener;
		// Starts unselected, with frame 0 on its first layer.
		reset();
	}

	/**
	 * The byte is not read; this behaves like the varargs constructor.
	 */
	public ImageCycler(Context context, ImageView imageView, View.OnClickListener clickListener, IconPair[] iconPairs, byte b) throws SVGParseException {
		this(context, imageView, clickListener, iconPairs);
	}

	public void start() {
		startCycle(true);
	}

	protected final void advance() {
		// Wraps around; with 3 frames, index 2 advances to 0.
		index = index + 1 == frames.size() ? 0 : index + 1;
		imageView.setImageDrawable((Drawable) frames.get(index));
	}

	public final void showFrame(int frame) {
		// Indexes at or past the end fall back to frame 0; with 3 frames, showFrame(5) shows frame
		// 0. The new frame's transition is not reset.
		if (frame == index) return;
		if (frame >= frames.size()) frame = 0;
		index = frame;
		imageView.setImageDrawable((Drawable) frames.get(index));
	}

	public final void reset() {
		// Only the current frame's transition is rewound; other frames keep their state.
		imageView.setSelected(false);
		((TransitionDrawable) frames.get(index)).resetTransition();
	}

	public final ImageView getImageView() {
		return imageView;
	}
	
	public final String getTag() {
        return tag;
    }

	protected int index = 0;
    
    public final void setTag(String tag) {
        this.tag = tag;
	}

    /**
     * Converts a fixed 30 dp using the horizontal physical dpi; xdpi 320 gives scale 2, so 60
     * pixels.
     */
    public static int dpToPx(Context context) {
	    int dp = 30;
	    // Get the screen's density scale
	    final float scale = context.getResources().getDisplayMetrics().xdpi / 160;

	    // Convert the dps to pixels, based on density scale
	    return Math.round(dp * scale);
    }

    /**
     * Milliseconds, used as both the transition length and the timer delay.
     */
    protected int duration = 300;
    protected String tag;
	protected View.OnClickListener clickListener;
	protected final ImageView imageView;
	protected Handler handler;
	protected List frames;

	public final void startCycle(boolean cycle) {
        TransitionDrawable transitionDrawable = (TransitionDrawable) frames.get(index);
		transitionDrawable.startTransition(duration);
        imageView.setSelected(true);

        // With cycle false, only the fade and selected state happen. Each true call creates a new
        // Timer whose task runs once.
        if (!cycle) return;
        CycleTimerTask timerTask = new CycleTimerTask(this);
		Timer timer = new Timer();
		timer.schedule(timerTask, duration);
	}
}
