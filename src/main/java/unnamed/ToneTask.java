/*
 * Runnable with four behaviours picked by kind, with the payload cast to match. Kind 0 plays a
 * tick then runs a callback, kind 1 runs a deferred activity step, and kind 2 runs and clears a
 * FrameExecutor's pending task. Any other kind synthesizes a note sequence into 16-bit samples,
 * plays it through an AudioTrack and blocks the thread while it plays.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

public final class ToneTask implements Runnable {

  public final byte kind;
  public final Object payload;

  public ToneTask(Object payload, byte kind) {
    super();
    this.kind = kind;
    this.payload = payload;
  }

  @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                Callback callback = (Callback) this.payload;
                SoundPlayer.playTick();
                callback.run();
                break;
            }
            case 1: {
                BaseActivity2.runDeferred((BaseActivity2) this.payload);
                break;
            }
            case 2: {
                FrameExecutor executor = (FrameExecutor) this.payload;
                Runnable pending = executor.pending;
                if (pending != null) {
                    pending.run();
                    // Cleared only after the run, so if the task throws, pending stays set.
                    executor.pending = null;
                }
                break;
            }
            default: {
                // Each note is {frequency in Hz, duration in seconds, amplitude}
                double[][] notes = (double[][]) this.payload;
                AudioTrack audioTrack = null;
                try {
                    int totalSamples = 0;
                    for (double[] note : notes) {
                        totalSamples += (int) (22050.0 * note[1]);
                    }
                    // Floored at 1 so an empty note list still gets a non-empty buffer and track.
                    totalSamples = Math.max(1, totalSamples);
                    short[] pcm = new short[totalSamples];
                    int offset = 0;
                    for (double[] note : notes) {
                        double freq = note[0];
                        int sampleCount = (int) (22050.0 * note[1]);
                        double peak = note[2];
                        for (int i = 0; i < sampleCount && offset < totalSamples; ++i, ++offset) {
                            double t = i;
                            double time = t / 22050.0;
                            // The attack ramps linearly over the first 110 samples, about 5 ms at
                            // 22050 Hz. The fade decays exponentially to e^-3.8 of its starting
                            // level by the note's end.
                            double envelope = Math.min(1.0, t / 110.0);
                            double fade = Math.exp(-3.8 * t / Math.max(1, sampleCount));
                            double wave = Math.sin(6.283185307179586 * freq * time);
                            // An overtone at twice the frequency and 0.28 of the level is added.
                            // The sum is scaled by peak, fade and attack, then clipped to ±32000
                            // before the short cast.
                            double overtone = Math.sin(12.566370614359172 * freq * time) * 0.28;
                            // Example: peak 0.26 with full envelope and both sines at 1 gives
                            // 32767 × 1.28 × 0.26 ≈ 10905, well inside the clip.
                            double sample = Math.max(-32000.0, Math.min(32000.0, 32767.0 * ((overtone + wave) * peak * (fade * envelope))));
                            pcm[offset] = (short) sample;
                        }
                    }
                    audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(13)
                            .setContentType(4)
                            .build())
                        .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(2)
                            .setSampleRate(22050)
                            .setChannelMask(4)
                            .build())
                        .setBufferSizeInBytes(Math.max(totalSamples * 2,
                            AudioTrack.getMinBufferSize(22050, 4, 2)))
                        .setTransferMode(0)
                        .build();
                    audioTrack.write(pcm, 0, totalSamples);
                    audioTrack.play();
                    // Sleep is the playback length in ms plus 45, capped at 700. The four-note
                    // chime is about 10693 samples, so it sleeps 484 + 45 = 529 ms.
                    long duration = totalSamples * 1000L / 22050L + 45L;
                    long sleepTime = Math.min(700L, duration);
                    Thread.sleep(sleepTime);
                } catch (Exception ignored) {
                } finally {
                    // stop failures are swallowed on their own so that release still runs.
                    if (audioTrack != null) {
                        try {
                            try {
                                audioTrack.stop();
                            } catch (Exception ignored) {
                            }
                            audioTrack.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
            }
        }
    }
}
