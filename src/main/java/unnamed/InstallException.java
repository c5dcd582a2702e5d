/*
 * An install error whose message is the code followed by a formatted line. When both lookup tables
 * contain the code, that line adds its message and a reference link ending with its code name;
 * otherwise the text after the colon is empty, so code 5 gives "5: Install Error(5): ". A code of
 * 0 is rejected only after this message is built.
 */
package unnamed;

import java.util.Locale;

public final class InstallException extends Exception {
    public InstallException(int i) {
        super(i + ": " + String.format(Locale.getDefault(), "Install Error(%d): %s", Integer.valueOf(i), (InstallErrorTables.messages.containsKey(Integer.valueOf(i)) && InstallErrorTables.codeNames.containsKey(Integer.valueOf(i))) ? (String) InstallErrorTables.messages.get(Integer.valueOf(i)) + " (https://developer.android.com/reference/com/google/android/play/core/install/model/InstallErrorCode#" + ((String) InstallErrorTables.codeNames.get(Integer.valueOf(i))) + ")" : ""));
        if (i == 0) {
            Preconditions.failArgument("errorCode should not be 0.");
            throw null;
        }
    }
}
