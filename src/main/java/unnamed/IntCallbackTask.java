/*
 * Runnable that delivers one stored int to a target, choosing the target's type and action from
 * the kind byte. The target is cast without checks, so the kind must match the object passed in.
 * Depending on the kind, it plays a tick sound, unwraps a wrapper, stops lesson audio, or seeks an
 * activity.
 */
package unnamed;

public final class IntCallbackTask implements Runnable {
    public final int value;
    public final byte kind;
    public final Object target;
    public IntCallbackTask(Object target, int value, byte kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Plays the tick sound before handing the value to the consumer, so the sound comes
            // first.
            case 0: {
                MainIntConsumer consumer = (MainIntConsumer) this.target;
                int i = this.value;
                SoundPlayer.playTick();
                consumer.accept(i);
                return;
            }
            // The wrapper's own kind is read, but both branches forward the same value to the
            // wrapped consumer.
            case 1: {
                ObjectFloatWrapper wrapper = (ObjectFloatWrapper) this.target;
                byte kind = wrapper.kind;
                MainIntConsumer consumer = (MainIntConsumer) wrapper.target;
                switch (kind) {
                    case 0:
                        consumer.accept(this.value);
                        break;
                    default:
                        consumer.accept(this.value);
                        break;
                }
                return;
            }
            case 2:
                ((MainIntConsumer) this.target).accept(this.value);
                return;
            case 3: {
                LessonAudioCache cache = (LessonAudioCache) this.target;
                // Stops playback only when the cache is still active and this task's id is still
                // the latest play request. For example, id 3 does nothing once playbackToken has
                // moved on to 4.
                if (!cache.cancelled && this.value == cache.playbackToken.get()) {
                    cache.stopPlayback();
                    cache.mainHandler.post(new SpeechCallbackTask(cache, (byte) 1));
                }
                return;
            }
            // Any kind above 3 treats the value as a seek position with a fixed 0.92f second
            // argument.
            default:
                ((ActivityCallback) this.target).onSeek(this.value, 0.92f);
                return;
        }
    }
}
