/*
 * Checks that a Context chain built by extend returns the most recently added match for a
 * requested type, and that extending builds a new chain without changing the one it came from.
 */
package net.pellenor.sys;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ContextTest {

    @Test
    void lookupFindsTheNearestInstanceAndExtendLeavesTheOriginalChainUnchanged() {
        UserContext outer = new UserContext("outer");
        UserContext inner = new UserContext("inner");
        ProcessingContext processing = new ProcessingContext() {};
        Context base = Context.emptyContext().extend(outer);
        Context extended = base.extend(processing).extend(inner);

        assertSame(inner, extended.getContext(UserContext.class).getValue());
        // Asking for ContextGroup also returns inner, the last match added, not outer.
        assertSame(inner, extended.getContext(ContextGroup.class).getValue());
        assertSame(processing, extended.getContext(ProcessingContext.class).getValue());
        // base was extended twice, yet it still sees only outer and no ProcessingContext, so
        // extend never changes the context it is called on.
        assertSame(outer, base.getContext(UserContext.class).getValue());
        assertTrue(base.getContext(ProcessingContext.class).isEmpty());
        // An empty context returns an empty result rather than null or an exception.
        assertTrue(Context.emptyContext().getContext(ContextGroup.class).isEmpty());
    }
}
