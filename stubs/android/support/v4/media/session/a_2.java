package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's helpers that the code calls under this name: the platform's
 * permission check and request.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * 0 (PERMISSION_GRANTED) when this process holds the permission.
     */
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void F(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
