/*
 * Checks the device info plug-in end to end under Robolectric. It sets shadow values for the
 * model, the device name setting, memory, the low-RAM flag and one system feature, builds the
 * activity, and compares the reply map field by field. After the activity is destroyed, the same
 * channel no longer answers getDeviceInfo.
 */
package kz.rozhnov.baznania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.provider.Settings;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoChannelTest {
    private static final String CHANNEL = "dev.fluttercommunity.plus/device_info";

    @Test
    public void getDeviceInfoReportsTheDeviceUntilDetached() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Test model");
        Settings.Global.putString(context.getContentResolver(), "device_name", "Kitchen tablet");
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Sizes are in bytes; the handler divides by 1048576, so whole-MiB values are expected
        // back.
        memory.totalMem = 4096L * 1048576;
        memory.availMem = 1024L * 1048576;
        shadowOf(activityManager).setMemoryInfo(memory);
        shadowOf(activityManager).setIsLowRamDevice(true);
        FeatureInfo feature = new FeatureInfo();
        feature.name = "android.hardware.wifi";
        shadowOf(context.getPackageManager()).addSystemAvailableFeature(feature);
        // Building the activity attaches the plug-in to the messenger, which registers the channel
        // used below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        Map<?, ?> info = (Map<?, ?>) controller.get().messenger.invoke(CHANNEL, "getDeviceInfo", null).value;
        assertEquals("Test model", info.get("model"));
        assertEquals("Kitchen tablet", info.get("name"));
        // Long, not Integer, because the handler divides long memory fields.
        assertEquals(4096L, info.get("physicalRamSize"));
        assertEquals(1024L, info.get("availableRamSize"));
        assertEquals(true, info.get("isLowRamDevice"));
        assertEquals(List.of("android.hardware.wifi"), info.get("systemFeatures"));
        // sdkInt is a boxed Integer equal to the SDK level this test runs under.
        assertEquals(35, ((Map<?, ?>) info.get("version")).get("sdkInt"));
        assertFalse(controller.get().messenger.invoke(CHANNEL, "unknown", null).implemented);

        controller.destroy();
        // destroy detaches the plug-in, so the channel has no handler and the call comes back not
        // implemented.
        assertFalse(controller.get().messenger.invoke(CHANNEL, "getDeviceInfo", null).implemented);
    }

    @Test
    public void unsetDeviceNameIsNull() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<?, ?> info = (Map<?, ?>) activity.messenger.invoke(CHANNEL, "getDeviceInfo", null).value;
        // No device_name was written in this test, so the global setting reads as null.
        assertNull(info.get("name"));
    }
}
