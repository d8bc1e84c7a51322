/*
 * Wraps any object so that PrettyObjectRenderer, registered for this type, pretty-prints it.
 */
package net.pellenor.template;

public class PrettyObject {

    private final Object object;

    PrettyObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
