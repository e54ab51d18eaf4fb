package app.contacts.ui;

import icons.IconListener;

/**
 * Receives icon load results and start/stop events.
 */
public interface IconCallback {

    void onIconLoaded(IconListener listener);

    void onStart();

    void onStop();
}
