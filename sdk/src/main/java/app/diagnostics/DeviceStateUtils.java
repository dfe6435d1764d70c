/*
 * Reports whether ADB debugging and accessibility services are on by reading Android global and
 * secure settings through the GameSDK context; any exception is logged under TAG and reported as
 * false.
 */
package app.diagnostics;

import android.content.ContentResolver;
import android.provider.Settings;

import com.fenvevia.mediation.gamemoven.GameSDK;
import com.fenvevia.mediation.gamemoven.utils.SDKLog;

import kotlin.text.StringsKt;

public abstract class DeviceStateUtils {
    private static final String TAG = "DebugStateUtils";

    public static boolean isAdbEnabled() {
        try {
            ContentResolver resolver = GameSDK.INSTANCE.getContext().getContentResolver();
            // The default of 0 makes a missing setting count as disabled, and only the exact value
            // 1 gives true.
            int adb = Settings.Global.getInt(resolver, Settings.Global.ADB_ENABLED, 0);
            return adb == 1;
        } catch (Throwable t) {
            SDKLog.INSTANCE.e(TAG, "Failed to check ADB state", t);
            return false;
        }
    }

    public static boolean isAccessibilityEnabled() {
        try {
            ContentResolver resolver = GameSDK.INSTANCE.getContext().getContentResolver();
            int enabled = Settings.Secure.getInt(
                    resolver,
                    Settings.Secure.ACCESSIBILITY_ENABLED,
                    0
            );
            String services = Settings.Secure.getString(
                    resolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            );
            // Both checks must pass, the accessibility flag at 1 and a nonblank service list, so a
            // flag of 1 with an empty or whitespace-only list gives false.
            return enabled == 1 && services != null && !StringsKt.isBlank(services);
        } catch (Throwable t) {
            SDKLog.INSTANCE.e(TAG, "Failed to check accessibility state", t);
            return false;
        }
    }
}
