/*
 * Wraps an optional string identifier built from a workflow run or a user, with "R" or "U"
 * prefixed so the two kinds cannot collide; any() yields an id whose value is null, and isDefined
 * reports whether a value exists.
 */
package net.pellenor.claims;

import net.pellenor.contract.NotNull;
import net.pellenor.contract.Nullable;
import net.pellenor.sys.UserContext;
import net.pellenor.sys.workflow.RunId;

public class ClaimId {

    @Nullable private final String value;

    private ClaimId(@Nullable String value) {
        this.value = value;
    }

    public static ClaimId fromRunId(@NotNull RunId runId) {
        return new ClaimId("R" + runId.getValue());
    }

    public static ClaimId fromUserContext(@NotNull UserContext userContext) {
        return new ClaimId("U" + userContext.getUserName());
    }

    public static ClaimId any() {
        return new ClaimId(null);
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @NotNull
    public boolean isDefined() {
        return value != null;
    }
}
