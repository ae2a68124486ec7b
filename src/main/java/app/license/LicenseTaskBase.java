/*
 * Declares an abstract subtype of BaseTask with no members of its own.
 */
package app.license;

public abstract class LicenseTaskBase extends BaseTask {
}
