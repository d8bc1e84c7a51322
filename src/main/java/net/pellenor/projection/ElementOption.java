/*
 * Option-style holder for one named option of a projection element, holding either a value or
 * nothing. It is created only through the none and some factories, because the constructor is
 * private. Both variants keep the element and the option type name, which the empty variant uses
 * in its error message.
 */
package net.pellenor.projection;

import java.io.Serializable;

public abstract class ElementOption<E extends CompositeProjection> implements Serializable {

    protected E element;
    protected String optionTypeName;

    public abstract boolean isDefined();

    /**
     * Derived from isDefined by default; both nested variants override it with the same answer.
     */
    public boolean isEmpty() {
        return !isDefined();
    }

    public abstract Object getValue();

    public String getOptionTypeName() {
        return optionTypeName;
    }

    private ElementOption(E element, String optionTypeName) {
        this.element = element;
        this.optionTypeName = optionTypeName;
    }

    public static <E extends CompositeProjection> ElementOption<E> none(E element, String optionTypeName) {
        return new NoOption<E>(element, optionTypeName);
    }

    public static <E extends CompositeProjection> ElementOption<E> some(E element, String optionTypeName, Object value) {
        return new SomeOption<E>(element, optionTypeName, value);
    }

    private static class NoOption<E extends CompositeProjection> extends ElementOption<E> {
        public NoOption(E metaElement, String optionTypeName) {
            super(metaElement, optionTypeName);
        }

        @Override
        public boolean isDefined() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public String getValue() {
            // Callers must check isDefined first. Reading an empty option fails with a message
            // naming the option and the element.
            throw new IllegalStateException("Cannot get a value from an undefined option '" + optionTypeName + "' in " + element);
        }

        @Override
        public int hashCode() {
            // Every empty option has hash code 1, whatever its element or type name.
            return 1;
        }
    }

    private static class SomeOption<E extends CompositeProjection> extends ElementOption<E> {
        private final Object value;

        public SomeOption(E element, String optionTypeName, Object value) {
            super(element, optionTypeName);
            this.value = value;
        }

        @Override
        public boolean isDefined() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Hashes only the value, so the element and the option type name do not affect the
            // result.
            return value.hashCode();
        }
    }

}
