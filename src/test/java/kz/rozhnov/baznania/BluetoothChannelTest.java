/*
 * Drives the bluetooth channel through the activity's messenger under Robolectric. The connect
 * permission is granted or denied on the shadow application, and the system's answer is fed back
 * through the activity. This checks that ensureBluetoothPermission answers at once when it can,
 * and otherwise holds its result until onRequestPermissionsResult.
 */
package kz.rozhnov.baznania;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import handlers.ResultWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BluetoothChannelTest {
    private static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through onCreate, so the channels are registered before any
        // call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ResultWrapper call(String method) {
        // Calls on the bluetooth channel carry no argument, so null is passed.
        return activity.messenger.invoke("kz.rozhnov.baznania/bluetooth", method, null);
    }

    /** The system's answer, dispatched to the activity's onRequestPermissionsResult. */
    private void answer(int grant) {
        // Takes the permission request the activity started and replies with the permission names
        // and grant codes. This reaches onRequestPermissionsResult with the request code the
        // activity asked with.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {CONNECT})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant}));
    }

    @Test
    public void grantedPermissionAnswersTrueWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(CONNECT);
        assertEquals(true, call("hasBluetoothPermission").value);
        assertEquals(true, call("ensureBluetoothPermission").value);
        // With the permission already held, no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void ensureAsksOnceAndAnswersWithTheSystemsAnswer() {
        shadowOf(activity.getApplication()).denyPermissions(CONNECT);
        assertEquals(false, call("hasBluetoothPermission").value);
        ResultWrapper granted = call("ensureBluetoothPermission");
        // Not answered means the result is held as the pending permission result until the system
        // replies.
        assertFalse(granted.answered);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 7301 is the request code onRequestPermissionsResult checks; an answer with any other
        // code is ignored.
        assertEquals(7301, request.requestCode);
        assertArrayEquals(new String[] {CONNECT}, request.requestedPermissions);
        // A second call while one waits answers false at once.
        assertEquals(false, call("ensureBluetoothPermission").value);
        answer(PERMISSION_GRANTED);
        // The grant completes the first, held call with true; the second call was already
        // answered.
        assertEquals(true, granted.value);
        // The answered request is cleared, so the next call asks again.
        ResultWrapper denied = call("ensureBluetoothPermission");
        assertFalse(denied.answered);
        answer(PERMISSION_DENIED);
        assertEquals(false, denied.value);
        // Methods outside the channel's set come back not implemented.
        assertFalse(call("unknown").implemented);
    }
}
