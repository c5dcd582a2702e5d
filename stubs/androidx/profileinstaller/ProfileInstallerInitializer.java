/*
 * Stand-in for androidx.profileinstaller.ProfileInstallerInitializer (profileinstaller 1.3.1),
 * without its androidx.startup.Initializer supertype (startup-runtime is not served here). The app
 * only creates it and hands it to InitializerFrameCallback.
 */
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
    public ProfileInstallerInitializer() {
    }
}
