/*
 * Subclass of UiStrings that adds a single mutable payload slot of any type.
 */
package unnamed;

public final class ExtraHolder extends UiStrings {
    public Object payload;
}
