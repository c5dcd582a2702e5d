/*
 * Calls onSeek on the target with the stored index and a float picked by the action byte. Actions
 * 0, 2, 4 and 7 pass 0.95, and actions 1, 3 and 5 pass 0.7. Action 6 passes 0.9. Any other value,
 * including a negative byte, falls to the default and passes 0.7.
 */
package unnamed;

public final class PlaybackListener implements Runnable {
  public final byte action;
  public final ActivityCallback target;
  public final int index;

  /**
   * The argument order differs from the field order: the callback comes first and the action byte
   * last.
   */
  public PlaybackListener(ActivityCallback runnable, int i, byte b) {
    this.action = b;
    this.target = runnable;
    this.index = i;
  }

  @Override
  public final void run() {
    byte action = this.action;
    int index = this.index;
    ActivityCallback runnable = this.target;
    switch (action) {
      case 0:
          runnable.onSeek(index, 0.95f);
          return;
      case 1:
          runnable.onSeek(index, 0.7f);
          return;
      case 2:
          runnable.onSeek(index, 0.95f);
          return;
      case 3:
          runnable.onSeek(index, 0.7f);
          return;
      case 4:
          runnable.onSeek(index, 0.95f);
          return;
      case 5:
          runnable.onSeek(index, 0.7f);
          return;
      case 6:
          runnable.onSeek(index, 0.9f);
          return;
      case 7:
          runnable.onSeek(index, 0.95f);
          return;
      default:
          runnable.onSeek(index, 0.7f);
    }
  }
}
