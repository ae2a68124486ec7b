// Stand-in for the library's task base class: the library pieces only extend it.
package app.license;

public abstract class BaseTask {
}
