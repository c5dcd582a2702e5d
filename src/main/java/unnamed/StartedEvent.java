/*
 * A back gesture that has started, as queued by CourseCatalog.startLoad.
 */
package unnamed;

public final class StartedEvent {
    public final NavigationEvent event;

    public StartedEvent(NavigationEvent event) {
        this.event = event;
    }
}
