/*
 * Builds a new reply map on each getDeviceInfo call from static build constants and three injected
 * system services, then hands it to the result once. Any other method name gets notImplemented and
 * the handler returns at once, so a call is never answered twice. The services are set by the
 * constructor and only read here, so the handler keeps nothing between calls. The reply holds
 * nested values: lists for the ABIs and system features, and a separate map under "version".
 */
package handlers;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import channels.MethodCall;
import channels.MethodCallHandler;
import channels.MethodResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers getDeviceInfo with a map describing the device, computed on each call.
 */
public final class DeviceInfoHandler implements MethodCallHandler {
    /**
     * Used only to list the system's available features by name.
     */
    public final PackageManager packageManager;
    /**
     * Fills the memory figures and gives the low-RAM flag.
     */
    public final ActivityManager activityManager;
    /**
     * Read only for the global "device_name" setting.
     */
    public final ContentResolver contentResolver;

    public DeviceInfoHandler(PackageManager packageManager, ActivityManager activityManager,
            ContentResolver contentResolver) {
        this.packageManager = packageManager;
        this.activityManager = activityManager;
        this.contentResolver = contentResolver;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        // The name must match exactly, case included; any other name stops here without building
        // anything.
        if (!call.method.equals("getDeviceInfo")) {
            result.notImplemented();
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("board", Build.BOARD);
        info.put("bootloader", Build.BOOTLOADER);
        info.put("brand", Build.BRAND);
        info.put("device", Build.DEVICE);
        info.put("display", Build.DISPLAY);
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("hardware", Build.HARDWARE);
        info.put("host", Build.HOST);
        info.put("id", Build.ID);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("product", Build.PRODUCT);
        info.put("tags", Build.TAGS);
        info.put("type", Build.TYPE);
        // Arrays.asList wraps each ABI array as a fixed-size list, so the reply carries lists
        // rather than arrays.
        info.put("supportedAbis", Arrays.asList(Build.SUPPORTED_ABIS));
        info.put("supported32BitAbis", Arrays.asList(Build.SUPPORTED_32_BIT_ABIS));
        info.put("supported64BitAbis", Arrays.asList(Build.SUPPORTED_64_BIT_ABIS));

        Map<String, Object> version = new HashMap<>();
        version.put("baseOS", Build.VERSION.BASE_OS);
        version.put("codename", Build.VERSION.CODENAME);
        version.put("incremental", Build.VERSION.INCREMENTAL);
        version.put("previewSdkInt", Build.VERSION.PREVIEW_SDK_INT);
        version.put("release", Build.VERSION.RELEASE);
        // Stored as a boxed Integer, which is what a caller comparing against an int literal gets
        // back.
        version.put("sdkInt", Build.VERSION.SDK_INT);
        version.put("securityPatch", Build.VERSION.SECURITY_PATCH);
        info.put("version", version);

        // The platform gives null when there are none. Entries without a name (such as the
        // OpenGL ES version) are not features by name.
        List<String> features = new ArrayList<>();
        // Holds the names only; an empty list, not null, is sent when the platform reports
        // nothing.
        FeatureInfo[] available = packageManager.getSystemAvailableFeatures();
        for (FeatureInfo feature : available == null ? new FeatureInfo[0] : available) {
            if (feature.name != null) {
                features.add(feature.name);
            }
        }
        info.put("systemFeatures", features);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed in, so the fields stay zero until this call
        // returns.
        activityManager.getMemoryInfo(memory);
        info.put("isLowRamDevice", activityManager.isLowRamDevice());
        // Integer division by 1048576 (bytes per MiB) truncates to whole MiB, stored as a Long:
        // 4096 × 1048576 bytes gives 4096, and 1048575 bytes gives 0.
        info.put("physicalRamSize", memory.totalMem / 1048576L);
        info.put("availableRamSize", memory.availMem / 1048576L);

        // Null where the setting is unset.
        info.put("name", Settings.Global.getString(contentResolver, "device_name"));
        // The map is passed on and not kept, so each call's reply is independent.
        result.success(info);
    }
}
