/*
 * Runs one UpdateManager call chosen by mode: 0 shows the ready dialog, and any other value shows
 * the fixed message "error".
 */
package unnamed;

public final class RunnableTask implements Runnable {
    public final byte mode;
    public final UpdateManager target;

    public RunnableTask(UpdateManager updatemanager, byte b) {
        this.mode = b;
        this.target = updatemanager;
    }

    @Override
    public final void run() {
        UpdateManager updatemanager = this.target;

        switch (this.mode) {
            case 0:
                updatemanager.showReadyDialog();
                break;

            default:
                updatemanager.showMessage("error");
                break;
        }
    }
}
