package app.license;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine step written by hand: c starts it (g makes the step for a completion, i runs its
 * body with the previous result).
 */
public abstract class ContinuationBase implements Continuation<Object> {
    public final Continuation completion;

    public ContinuationBase(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object c(Object scope, Object continuation);

    public abstract Continuation g(Object scope, Continuation completion);

    public abstract Object i(Object result);

    public Object invoke(Object scope, Object continuation) {
        return c(scope, continuation);
    }

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        completion.resumeWith(i(result));
    }
}
