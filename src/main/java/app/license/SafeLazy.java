/*
 * Holds a value built lazily and only once across threads. The first getValue runs the initializer
 * under a lock, stores the result and drops the initializer. Later reads return the stored value
 * without taking the lock.
 */
package app.license;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class SafeLazy
    implements Serializable
{

    public Function0 initializer;
    /**
     * Volatile so the unlocked first check sees a value fully stored by another thread.
     */
    public volatile Object value;
    public final Object lock;

    public final Object getValue()
    {
        Object obj1 = value;
        if(obj1 != UNINITIALIZED_VALUE.INSTANCE)
            return obj1;
        Object result;
        synchronized(lock)
        {
            result = value;
            // Checked again under the lock so two racing callers run the initializer only once.
            if(result == UNINITIALIZED_VALUE.INSTANCE)
            {
                result = initializer.invoke();
                value = result;
                // Dropping the initializer lets whatever it captured be freed.
                initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString()
    {
        // Reading the field first keeps toString from forcing initialization.
        return value == UNINITIALIZED_VALUE.INSTANCE ? "Lazy value not initialized yet." : String.valueOf(getValue());
    }

    public SafeLazy(Function0 initializer)
    {
        this.initializer = initializer;
        value = UNINITIALIZED_VALUE.INSTANCE;
        // The lock is the instance itself.
        lock = this;
    }
}
