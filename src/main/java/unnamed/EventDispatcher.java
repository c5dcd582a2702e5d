/*
 * Forwards `UpdateTask` events to an executor, with the filtering chosen by `kind`.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class EventDispatcher {
   public final byte kind;
   public final Object lock;
   public final Executor executor;
   public final Object callback;

   public EventDispatcher(Executor executor, ContextFactory callback) {
      this.kind = 0;
      this.lock = new Object();
      this.executor = executor;
      this.callback = callback;
   }

   public EventDispatcher(Executor executor, DownloadEventHandler callback) {
      this.kind = 1;
      this.lock = new Object();
      this.executor = executor;
      this.callback = callback;
   }

   /**
    * Always yields kind 2, whatever byte is passed.
    */
   public EventDispatcher(Executor executor, DownloadEventHandler callback, byte variant) {
      this.kind = 2;
      this.lock = new Object();
      this.executor = executor;
      this.callback = callback;
   }

   /**
    * Kind 0 always schedules a `QueueRemoveTask`. Kind 1 notifies only when the task is not ready,
    * and kind 2 only when it is ready, so a ready task goes through only the kind 2 dispatcher.
    */
   public final void dispatch(UpdateTask task) {
      byte kind = this.kind;
      switch(kind) {
      case 0:
         synchronized(this.lock) {}
         this.executor.execute(new QueueRemoveTask(this, task));
         break;
      case 1:
         if (!task.isReady()) {
            synchronized(this.lock) {}
            this.executor.execute(new ListenerNotifyTask(this, task, (byte)0));
         }
         break;
      default:
         if (task.isReady()) {
            synchronized(this.lock) {}
            this.executor.execute(new ListenerNotifyTask(this, task, (byte)1));
         }
      }

   }
}
