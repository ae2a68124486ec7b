// Stand-in for AndroidX's ChangeBounds: the library pieces only construct it.
package app.license;

public class ChangeBounds extends Transition {
}
