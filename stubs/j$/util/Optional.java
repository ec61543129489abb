// Stand-in for the desugar runtime's j$.util.Optional (not the real one).
package j$.util;

import java.util.Objects;

public final class Optional<T> {
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> empty() {
        return new Optional<>(null);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(Objects.requireNonNull(value));
    }

    public boolean isPresent() {
        return value != null;
    }
}
