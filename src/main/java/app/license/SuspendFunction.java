package app.license;

import kotlin.jvm.functions.Function2;

/**
 * A block that CoroutineUtils.launch can start: invoke(scope, continuation) runs the suspend
 * function, as Kotlin's suspend lambdas do.
 */
public interface SuspendFunction extends Function2<Object, Object, Object> {
}
