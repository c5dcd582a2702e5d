/*
 * Runnable that plays a tick through SoundPlayer and then passes its stored int to the consumer.
 */
package unnamed;

import java.util.function.IntConsumer;

public final class IntConsumerTask implements Runnable {
    public final byte kind;
    public final IntConsumer consumer;
    public final int value;

    public IntConsumerTask(IntConsumer consumer, int value, byte kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.value = value;
    }

    @Override
    public final void run() {
        // Both branches do the same work, so kind does not change the outcome.
        switch (kind) {
            case 0:
                SoundPlayer.playTick();
                consumer.accept(value);
                break;
            default:
                SoundPlayer.playTick();
                consumer.accept(value);
        }
    }
}
