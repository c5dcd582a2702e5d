/*
 * Runnable whose byte mode selects the work done in run(); mode 0 reads MainActivity.DEFAULT_INDEX,
 * and every other mode does nothing.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class StartupRunnable implements Runnable {
    public final byte mode;
    public StartupRunnable(final byte mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    // Only touches MainActivity's static state; the value is unused.
                    final int index = MainActivity.DEFAULT_INDEX;
                    break;
                }
        }
    }

    private final void DEFAULT_INDEX() {

    }
}
