/*
 * Static checks on DataRef contents. An id counts as defined only when positive, a name only when
 * non-empty, and a functional key only when the reference implements DataRefWithFunctionalKey and
 * its key text is not made up solely of "::" delimiters.
 */
package net.pellenor.sys;

import java.util.Objects;

import net.pellenor.contract.NotNull;

public abstract class DataRefValidation {

	private DataRefValidation () {}

    public static boolean equalsById ( @NotNull DataRef a, @NotNull DataRef b ) {
        // Returns false when either argument is null despite the annotations; two references whose
        // ids are both null compare equal.
        return a != null && b != null && Objects.equals(a.getId(), b.getId());
    }

    public static boolean isDataRefDefined ( @NotNull DataRef dataRef ) {
        return notNull(dataRef) && ( isIdDefined (dataRef) || isNameDefined (dataRef) || isFunctionalKeyDefined(dataRef) );
    }

    public static boolean isDataRefNameOnly (DataRef dataRef) {
        // True for references such as DataRef.withName("x"), whose 0L id counts as undefined.
        return notNull(dataRef) && ! isIdDefined (dataRef) && isNameDefined (dataRef);
    }

    private static boolean notNull(DataRef dataRef) {
    	return dataRef != null;
    }
  
    private static boolean isIdDefined (DataRef dataRef) {
        Long id = dataRef.getId ();
        return id != null && id > 0L;
    }

    private static boolean isNameDefined (DataRef dataRef) {
        String name = dataRef.getName ();
        return name != null && name.length () > 0;
    }
 
    private static boolean isFunctionalKeyDefined (DataRef dataRef) {
        return dataRef instanceof DataRefWithFunctionalKey && ! isEmptyFunctionalKey ((DataRefWithFunctionalKey) dataRef);
    }    
    
    // A key consisting only of "::" delimiters counts as empty
    private static boolean isEmptyFunctionalKey (DataRefWithFunctionalKey dataRef) {
        return dataRef.getFunctionalKeyAsString ().replace ("::", "").isEmpty ();
    }
}
