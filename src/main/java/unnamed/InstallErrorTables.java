/*
 * The two lookup tables for InstallException: the message and the InstallErrorCode constant name
 * for each install error code.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Two static maps, both filled once when the class loads, share the same ten negative install
 * error codes: one maps each code to a readable message and the other to its constant name.
 */
public final class InstallErrorTables {
    /**
     * HashMap.get returns null for any code not put below, such as 0 or -11.
     */
    public static final Map<Integer, String> messages = new HashMap<>();
    /**
     * Its keys match those of messages, so a code found in one map is also found in the other.
     */
    public static final Map<Integer, String> codeNames = new HashMap<>();

    static {
        messages.put(-2, "An unknown error occurred.");
        messages.put(-3, "The API isn't available on this device.");
        messages.put(-4, "The request that was sent by the app is malformed.");
        messages.put(-5, "The install is unavailable to this user or device.");
        messages.put(-6, "The download/install is not allowed, due to the current device state (e.g. low battery, low disk space, ...).");
        messages.put(-7, "The install/update has not been (fully) downloaded yet.");
        messages.put(-8, "The install is already in progress and there is no UI flow to resume.");
        messages.put(-9, "The Play Store app is either not installed or not the official version.");
        messages.put(-10, "The app is not owned by any user on this device. An app is \"owned\" if it has been acquired from Play.");
        // -100 is the only key outside -2 to -10, so the codes do not form one contiguous range.
        messages.put(-100, "An internal error happened in the Play Store.");

        codeNames.put(-2, "ERROR_UNKNOWN");
        codeNames.put(-3, "ERROR_API_NOT_AVAILABLE");
        codeNames.put(-4, "ERROR_INVALID_REQUEST");
        codeNames.put(-5, "ERROR_INSTALL_UNAVAILABLE");
        codeNames.put(-6, "ERROR_INSTALL_NOT_ALLOWED");
        codeNames.put(-7, "ERROR_DOWNLOAD_NOT_PRESENT");
        codeNames.put(-8, "ERROR_INSTALL_IN_PROGRESS");
        codeNames.put(-9, "ERROR_PLAY_STORE_NOT_FOUND");
        codeNames.put(-10, "ERROR_APP_NOT_OWNED");
        codeNames.put(-100, "ERROR_INTERNAL_ERROR");
    }
}
