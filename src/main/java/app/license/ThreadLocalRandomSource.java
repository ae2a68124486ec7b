/*
 * Backs the Kotlin random API with ThreadLocalRandom, fetched on every call so each thread uses
 * its own generator.
 */
package app.license;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    @Override
    public final int nextInt(int from, int until) {
        // until is exclusive, and a from not below until throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(from, until);
    }

    @Override
    public final Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
