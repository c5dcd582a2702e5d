/*
 * Two small roles in the update wiring. Built with a String it is a logger: each method writes
 * "tag : message" under the "PlayCore" log tag, formatted with Locale.US, and only when that tag
 * is loggable at the method's level. Built with any other object it only holds that object in
 * value, as the provider graph does for the Context.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public final class AppContainer {
    public final String tag;
    public final Object value;

    public AppContainer(String tag) {
        this.tag = tag;
        this.value = null;
    }

    public AppContainer(Object value) {
        this.tag = null;
        this.value = value;
    }

    public void info(String format, Object... args) {
        write(Log.INFO, null, format, args);
    }

    /**
     * Same level as info.
     */
    public void log(String format, Object... args) {
        write(Log.INFO, null, format, args);
    }

    public void debug(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public void warn(Throwable throwable, String format, Object... args) {
        write(Log.WARN, throwable, format, args);
    }

    public void error(String format, Object... args) {
        write(Log.ERROR, null, format, args);
    }

    private void write(int level, Throwable throwable, String format, Object[] args) {
        if (Log.isLoggable("PlayCore", level)) {
            String message = this.tag + " : " + String.format(Locale.US, format, args);
            if (throwable != null) {
                message = message + "\n" + Log.getStackTraceString(throwable);
            }
            Log.println(level, "PlayCore", message);
        }
    }
}
