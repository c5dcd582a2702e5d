/*
 * Immutable holder for a byte array, an int rate and a completion flag.
 */
package unnamed;

public final class AudioChunk {
  public final boolean complete;
  public final byte[] data;
  public final int rate;

  public AudioChunk(int rate, byte[] data, boolean complete) {
    this.rate = rate;
    this.data = data;
    this.complete = complete;
  }
}
