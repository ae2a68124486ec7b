package app.license;

import kotlin.jvm.functions.Function1;

public abstract class ArrayUtils {

    // joinToString of the bytes with no separator
    public static String Z(byte[] bytes, Function1<? super Byte, ? extends CharSequence> transform) {
        return kotlin.collections.ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }
}
