/*
 * Sets the activity window's brightness override to the value fixed at construction when run.
 */
package app.network;

import android.view.WindowManager;

import kz.rozhnov.baznania.MainActivity;

public final class ScreenBrightnessRunnable implements Runnable {
    public final float brightness;
    public final MainActivity activity;

    public ScreenBrightnessRunnable(MainActivity mainActivity, float brightness) {
        this.brightness = brightness;
        this.activity = mainActivity;
    }

    @Override 
    public final void run() {
        MainActivity mainActivity = this.activity;
        // The attributes are changed and then written back, because changing the returned object
        // alone does not update the window.
        WindowManager.LayoutParams attributes = mainActivity.getWindow().getAttributes();
        // Values from 0 to 1 set the level; a negative value returns to the user's own setting.
        attributes.screenBrightness = this.brightness;
        mainActivity.getWindow().setAttributes(attributes);
    }
}
