/*
 * Calls the main channel and reads the activity window's attributes. It checks that
 * setKeepScreenOn sets and clears FLAG_KEEP_SCREEN_ON and that setScreenBrightness writes the
 * float brightness.
 */
package kz.rozhnov.baznania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import handlers.ResultWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainChannelTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs onCreate, which registers the main channel on the messenger.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ResultWrapper call(String method, Object argument) {
        return activity.messenger.invoke("kz.rozhnov.baznania/main", method, argument);
    }

    private WindowManager.LayoutParams window() {
        // The handler applies changes through runOnUiThread. That runs at once when called on the
        // UI thread, as it is here, so the attributes can be read straight after the call.
        return activity.getWindow().getAttributes();
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() {
        ResultWrapper result = call("setKeepScreenOn", true);
        assertTrue(result.implemented);
        assertNull(result.value);
        assertTrue((window().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("setKeepScreenOn", false);
        assertEquals(0, window().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void screenBrightnessSetsTheWindowValue() {
        // The argument is a Double; the handler reads any Number through floatValue, so 0.25
        // becomes 0.25f.
        assertTrue(call("setScreenBrightness", 0.25).implemented);
        assertEquals(0.25f, window().screenBrightness, 0f);
        // An Integer works as well; -1 is the window's value for no brightness override.
        call("setScreenBrightness", -1);
        assertEquals(-1f, window().screenBrightness, 0f);
        assertFalse(call("unknown", null).implemented);
    }
}
