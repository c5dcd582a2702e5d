/*
 * Immutable value holding one navigation gesture sample: the swipe edge, its progress, the touch
 * coordinates and a frame time in milliseconds. equals, hashCode and toString each cover all five
 * fields, so two events are equal only when every field matches.
 */
package unnamed;

public final class NavigationEvent {

    public final int swipeEdge;
    public final float progress;
    public final float touchX;
    public final float touchY;
    public final long frameTimeMillis;

    public NavigationEvent(
        int swipeEdge,
        float progress,
        float touchX,
        float touchY,
        long frameTimeMillis
    ) {
        this.swipeEdge = swipeEdge;
        this.progress = progress;
        this.touchX = touchX;
        this.touchY = touchY;
        this.frameTimeMillis = frameTimeMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // An exact class check rather than instanceof; since the class is final, this rejects only
        // null and objects of other types.
        if (other == null || NavigationEvent.class != other.getClass()) return false;

        NavigationEvent that = (NavigationEvent) other;

        // Floats are compared for exact equality, so coordinates that differ even slightly count
        // as different events.
        if (this.touchX != that.touchX) return false;
        if (this.touchY != that.touchY) return false;
        if (this.progress != that.progress) return false;
        if (this.swipeEdge != that.swipeEdge) return false;
        return this.frameTimeMillis == that.frameTimeMillis;
    }

    @Override
    public final int hashCode() {
        // The chain multiplies by 31 and mixes the fields in a fixed order; any field added to
        // equals must be added here too, or equal events could hash differently.
        int result = Float.hashCode(touchX);
        result = 31 * result + Float.hashCode(touchY);
        result = 31 * result + Float.hashCode(this.progress);
        result = 31 * result + Integer.hashCode(this.swipeEdge);
        result = 31 * result + Long.hashCode(this.frameTimeMillis);
        return result;
    }

    @Override
    public final String toString() {
        return "NavigationEvent(touchX=" + touchX
                 + ", touchY=" + touchY
                 + ", progress=" + this.progress
                 + ", swipeEdge=" + this.swipeEdge
                 + ", frameTimeMillis=" + this.frameTimeMillis + ")";
    }
}
