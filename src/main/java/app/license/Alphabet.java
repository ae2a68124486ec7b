package app.license;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * A byte as two lower-case hex digits.
 */
public final class Alphabet implements Function1<Byte, CharSequence> {
    public final int id;

    public Alphabet(int id) {
        this.id = id;
    }

    @Override
    public CharSequence invoke(Byte value) {
        return String.format(Locale.ROOT, "%02x", value & 0xff);
    }
}
