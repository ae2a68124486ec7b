// Stand-in for AndroidX's ProfileInstallerInitializer: BackgroundTask only casts it.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
