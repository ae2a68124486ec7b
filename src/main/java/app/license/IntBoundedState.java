/*
 * A concrete BoundedState that passes an int to its superclass constructor.
 */
package app.license;

public final class IntBoundedState extends BoundedState
{

    public IntBoundedState(int i)
    {
        super(i);
    }
}
