/*
 * Base activity that is subscribed to the default EventBus only while resumed, logs exceptions
 * thrown by any subscriber, and asks for confirmation before quitting on back.
 */
package com.sollevik.imawt.android.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

public abstract class BaseTabActivity extends Activity {
    protected void onResume() {
        super.onResume();
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    // Delivered by the event bus when a subscriber throws
    public void onEvent(SubscriberExceptionEvent event) {
        Log.e("iCCISS", "EventBus Error", event.throwable);
    }

    public void onBackPressed() {
        try {
            new AlertDialog.Builder(this).setIcon(R.drawable.alert).setTitle(R.string.quit).setMessage(R.string.really_quit).setPositiveButton(R.string.yes, new QuitClickListener(this)).setNegativeButton(R.string.no, null).show();
        } catch (Exception e) {
            // If the dialog cannot be shown, the back press is handed to the parent activity
            // instead.
            getParent().onBackPressed();
        }
    }
}
