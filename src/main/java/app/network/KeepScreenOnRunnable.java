/*
 * Turns the keep-screen-on flag of the activity's window on or off when run, depending on the
 * value fixed at construction.
 */
package app.network;

import android.view.WindowManager;

import kz.rozhnov.baznania.MainActivity;

public final class KeepScreenOnRunnable implements Runnable {
    public final boolean keepScreenOn;
    public final MainActivity activity;

    public KeepScreenOnRunnable(boolean keepScreenOn, MainActivity mainActivity) {
        this.keepScreenOn = keepScreenOn;
        this.activity = mainActivity;
    }

    @Override 
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Adding the flag keeps the display awake while this window is visible; clearing it lets
        // the normal screen timeout apply again.
        if (this.keepScreenOn) {
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
