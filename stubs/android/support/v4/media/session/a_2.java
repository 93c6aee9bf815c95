package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support and runtime libraries' helpers that the code calls under this name:
 * a hash map's capacity, and the platform's permission check and request.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * The initial capacity of a hash map meant for n entries.
     */
    public static int z(int n) {
        if (n < 3) {
            return n + 1;
        }
        return (int) Math.min(n / 0.75 + 1, Integer.MAX_VALUE);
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
