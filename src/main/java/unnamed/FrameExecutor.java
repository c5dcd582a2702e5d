/*
 * Runs a task on the next frame an activity's window draws, then stops listening for draws.
 * execute stores the task and requests a redraw, onDraw runs it and checks the activity's
 * SerialTaskQueue, and run removes the draw listener. With no task pending, the listener is
 * removed once ten seconds have passed since construction.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class FrameExecutor implements Runnable, ViewTreeObserver.OnDrawListener, Executor {
    public final BaseActivity2 activity;
    /**
     * Uptime 10000 milliseconds after construction; after it, onDraw stops waiting.
     */
    public final long deadline;
    public Runnable pending;
    /**
     * Tracks whether this object is registered as a draw listener; attachTo registers it only
     * while this is false.
     */
    public boolean registered;

    public FrameExecutor(BaseActivity2 activity) {
        this.activity = activity;
        this.deadline = SystemClock.uptimeMillis() + 10000;
    }

    public final void attachTo(View view) {
        if (this.registered) {
            return;
        }
        this.registered = true;
        view.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.getClass();
        this.pending = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        decorView.getClass();
        if (this.registered) {
            // Invalidating directly is allowed only on the main thread; other threads use
            // postInvalidate.
            if (UiStrings.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        // When not yet registered, no redraw is requested here; instead a ToneTask of kind 2 is
        // posted for the next animation frame.
        decorView.postOnAnimation(new ToneTask(this, (byte) 2));
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        Runnable runnable = this.pending;
        if (runnable != null) {
            runnable.run();
            // Cleared after running, so a later draw does not run the same task again.
            this.pending = null;
            SerialTaskQueue serialTaskQueue = (SerialTaskQueue) this.activity.queueProvider.getValue();
            boolean queueRunning;
            synchronized (serialTaskQueue.lock) {
                queueRunning = serialTaskQueue.running;
            }
            // A draw listener cannot be removed from inside onDraw, so the removal is posted and
            // done later in run.
            if (queueRunning) {
                this.registered = false;
                this.activity.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        if (SystemClock.uptimeMillis() > this.deadline) {
            this.registered = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
