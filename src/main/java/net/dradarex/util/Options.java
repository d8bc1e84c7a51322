/*
 * An option is either some, holding a value that may be null, or none. It is built only through
 * the static factories. Callers test isDefined before getValue, which throws on none, or use
 * orElse or asOptional instead.
 */
package net.dradarex.util;

import java.io.Serializable;
import java.util.Optional;

/**
 * Factory for optional values: an Option either holds a value (some) or holds none.
 */
public final class Options {

    private Options() {}

    public static <T> Option<T> none() {
        return new Option<>(null, false);
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(value, true);
    }

    public static final class Option<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        private final T value;
        /**
         * Kept apart from value so that some(null) stays defined and differs from none.
         */
        private final boolean defined;

        private Option(T value, boolean defined) {
            this.value = value;
            this.defined = defined;
        }

        public boolean isDefined() {
            return defined;
        }

        public boolean isEmpty() {
            return !defined;
        }

        /**
         * Throws when no value is held; callers check isDefined first.
         */
        public T getValue() {
            if (!defined) {
                throw new IllegalStateException("Cannot get the value of an empty option");
            }
            return value;
        }

        public T orElse(T other) {
            return defined ? value : other;
        }

        public Optional<T> asOptional() {
            // some(null) also gives Optional.empty here, unlike orElse, which returns that null.
            return defined ? Optional.ofNullable(value) : Optional.empty();
        }

        @Override
        public String toString() {
            return defined ? "some(" + value + ")" : "none";
        }
    }
}
