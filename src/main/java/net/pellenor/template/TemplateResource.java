package net.pellenor.template;

import java.util.concurrent.atomic.AtomicBoolean;

import org.stringtemplate.v4.STGroup;

/**
 * A loaded template group that one user at a time takes from the pool and releases when done.
 */
public class TemplateResource {

    private final String templateName;

    private final STGroup stGroup;

    /**
     * False while free; compareAndSet lets one caller at a time switch it to true.
     */
    private final AtomicBoolean taken = new AtomicBoolean(false);

    public TemplateResource(String templateName, STGroup stGroup) {
        this.templateName = templateName;
        this.stGroup = stGroup;
    }

    public STGroup getStGroup() {
        return stGroup;
    }

    /**
     * Reserves this resource; false when another user holds it.
     */
    public boolean take() {
        // Atomic, so of two callers racing for a free resource exactly one gets true.
        return taken.compareAndSet(false, true);
    }

    public void release() {
        // Does not check who holds it; any call frees the resource.
        taken.set(false);
    }

    @Override
    public String toString() {
        return templateName;
    }
}
