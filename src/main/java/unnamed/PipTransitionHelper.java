/*
 * Asks a picture-in-picture UI state whether it is moving into picture-in-picture mode, a type
 * that needs API 31.
 */
package unnamed;

import android.app.PictureInPictureUiState;

public abstract class PipTransitionHelper {
  public static void isTransitioning(PictureInPictureUiState pictureInPictureUiState) {
    pictureInPictureUiState.isTransitioningToPip();
  }
}
