/*
 * Contract for objects that accept a ShapeAppearanceModel to apply.
 */
package app.license;

public interface ShapeAppearanceAware
{

    public abstract void setShapeAppearanceModel(ShapeAppearanceModel model);
}
