/*
 * Base for a request attached to a CourseCatalog. finish reports completion; if this is the
 * listener's pending request waiting on index -1, it resolves a back navigation and then idles the
 * state.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public abstract class PendingRequest {

  public CourseCatalog dispatcher;
  public boolean added;

  public final void finish() {
    CourseCatalog dispatcher = this.dispatcher;
    if (dispatcher != null) {
      if (!this.added) {
        // A request never marked added is started first, so finish still passes through a load.
        dispatcher.startLoad(this, null);
      }

      final ChangeListener listener = (ChangeListener) dispatcher.root;
      final ObjectFloatWrapper courses = (ObjectFloatWrapper) dispatcher.courses;
      if (this.equals(listener.pendingRequest)) {
        if (-1 == listener.pendingIndex) {
          ToggleState toggle = listener.pendingToggle;
          if (toggle == null) {
            toggle = listener.findToggle(-1);
          }

          listener.pendingToggle = null;
          listener.pendingIndex = 0;
          listener.pendingRequest = null;
          // When no toggle is found, the course target's onEmpty runs instead of goBack.
          if (toggle == null) {
            ((BackStackOwner) courses.target).onEmpty.run();
          } else {
            MainActivity activity = toggle.source.activity;
            activity.goBack();
          }

          listener.state.setState(IdleState.INSTANCE);
        }
      }

      this.added = false;
    } else {
      Preconditions.failState("This input is not added to any dispatcher.");
    }
  }

  /**
   * Empty by default; subclasses may override.
   */
  public void onFinishPending(boolean enabled) {
  }
}
