// Stand-in for AndroidX's RecyclerView.State: the library pieces only pass it around.
package app.license;

public class RecyclerState {
}
