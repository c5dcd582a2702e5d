/*
 * Reports whether system tracing is currently active, asking android.os.Trace directly.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

public abstract class TraceSupport {

  public static boolean isTraceEnabled() {
    // Trace.isEnabled exists from API 29; below it tracing counts as off.
    return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();
  }
}
