/*
 * Immutable holder for a byte array, an int rate and a completion flag.
 */
package unnamed;

public final class AudioChunk {
  public final boolean complete;
  public final byte[] data;
  public final int rate;

  public AudioChunk(int i, byte[] bArr, boolean z) {
    this.rate = i;
    this.data = bArr;
    this.complete = z;
  }
}
