package com.sollevik.imawt.android.events;

/**
 * Asks the main screen to stop the services and close the app.
 */
public class QuitRequestEvent {
}
