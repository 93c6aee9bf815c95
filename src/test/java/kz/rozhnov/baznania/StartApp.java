package kz.rozhnov.baznania;

import handlers.ResultWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: starts MainActivity and sends one call from the Dart side, given by the
 * properties channel, method and an optional argument (true, false or a number). Not part of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String text = System.getProperty("argument");
        Object argument = text == null || text.isEmpty() ? null
                : text.equals("true") || text.equals("false") ? (Object) Boolean.valueOf(text) : Double.valueOf(text);
        ResultWrapper result = activity.messenger.invoke(
                System.getProperty("channel", "kz.rozhnov.baznania/lan"), System.getProperty("method", "interfaces"), argument);
        System.out.println(!result.answered ? "waiting for an answer"
                : result.implemented ? "reply: " + result.value : "not implemented");
    }
}
