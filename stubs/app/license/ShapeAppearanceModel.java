// Stand-in for Material's ShapeAppearanceModel: the library pieces only pass it around.
package app.license;

public class ShapeAppearanceModel {
}
