// Stand-in for the desugar runtime's j$.util.OptionalInt (not the real one).
package j$.util;

/**
 * Unlike the library, it lacks getAsInt and equals.
 */
public final class OptionalInt {
    private final boolean present;
    private final int value;

    private OptionalInt(boolean present, int value) {
        this.present = present;
        this.value = value;
    }

    public static OptionalInt empty() {
        return new OptionalInt(false, 0);
    }

    public static OptionalInt of(int value) {
        return new OptionalInt(true, value);
    }

    public boolean isPresent() {
        return present;
    }
}
