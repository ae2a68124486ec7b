// Stand-in for Kotlin's marker objects: only the marker the library pieces read.
package app.license;

public enum SuspendMarkers {
    UNINITIALIZED
}
