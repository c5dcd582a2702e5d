/*
 * Final subclass of UiStrings that adds nothing, so it offers only what it inherits.
 */
package unnamed;

public final class AppUpdateHelper extends UiStrings {
}
