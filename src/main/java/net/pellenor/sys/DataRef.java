/*
 * Value object that names a referenced record by numeric id and name, plus optional component,
 * package and class names from which a lowercase class prefix and a detail link are derived. The
 * factory methods and older constructors all delegate to the five-argument constructor, filling
 * unknown fields with 0L or empty strings rather than null. Equality and hash code use only id and
 * name, so two references differing only in component, package or class name are equal.
 */
package net.pellenor.sys;

import java.io.Serializable;
import java.util.Objects;

import net.pellenor.contract.NotNull;

/**
 * This class is a 'Value' object that contains identifying information for
 * a referencable POJO.
 * 
 * The reference for a POJO consists of an id followed by a name.
 * 
 * Both the id and the name should reference the same POJO.
 * 
 * If there is no id available then a name can be used instead.
 * 
 */

public class DataRef implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Zero stands for no id: withName and the no-argument constructor store 0L, and
     * DataRefValidation counts only ids above zero as defined.
     */
    @NotNull
    private Long mId;

    @NotNull
    private String mName;
    
    @NotNull 
    private String mComponentName;

    @NotNull
    private String mPackName;

    @NotNull
    private String mClassName;
    
    public static DataRef withId ( @NotNull Long id ) {
		return new DataRef (id, "", "", "", "") ;
    }
    
    public static DataRef withIdAndName ( @NotNull Long id, @NotNull String name ) {
		return new DataRef (id, name, "", "", "") ;
    }
    
    public static DataRef withName ( @NotNull String name ) {
		return new DataRef (0L, name, "", "", "") ;
    }

	@Deprecated
	public DataRef () {
		this ( 0L, "", "", "", "" );
	}

	@Deprecated
	public DataRef ( @NotNull Long aId ) {
        this ( aId, "", "", "", "" );
	}
	
	@Deprecated
	public DataRef ( @NotNull String name ) {
        this ( 0L, name, "", "", "" );
	}

	@Deprecated
	public DataRef ( @NotNull Long id, @NotNull String name, @NotNull String packName, @NotNull String className ) {
        this ( id, name, "", packName, className );
	}
	
    public DataRef ( @NotNull Long id, @NotNull String name, @NotNull String componentName, @NotNull String packName, @NotNull String className ) {

        mId         = id;
        mName       = name;
        mComponentName = componentName;
        mPackName   = packName;
        mClassName  = className;

    }

    @NotNull
    public Long getId ( ) {
        return mId;
    }

    public void setId ( @NotNull Long id ) {
        mId = id;
    }

    /**
     * Parses the text as a decimal long; when parsing fails the current id is kept, so "abc"
     * leaves the id as it was and "42" sets it to 42.
     */
    public void setId ( @NotNull String sId ) {

        try {
            mId = Long.parseLong ( sId );
        } 
        catch ( Exception e ) {
            // Nothing to do here ....
        }
    }

    @NotNull
    public String getName ( ) {
        return mName;
    }

    public void setName ( @NotNull String name ) {
        mName = name;
    }

    @NotNull
    public String getPackName ( ) {
        return mPackName;
    }

    public void setPackName ( @NotNull String packName ) {
        mPackName = packName;
    }

    @NotNull
    public String getClassName ( ) {
        return mClassName;
    }

    public void setClassName ( @NotNull String className ) {
        mClassName = className;
    }
    
    @NotNull
    public String getComponentName () {
    	return mComponentName;
    }
    
    public void setComponentName (@NotNull String componentName) {
    	mComponentName = componentName;
    }

    @NotNull
    public String getClassPrefix ( ) {

        final String empty = "";
        String       classPrefix = empty;

        // Class names of length zero or one yield an empty prefix; otherwise only the first
        // character is lowercased, so "Customer" becomes "customer".
        if ( mClassName.length () > 1 ) {

            classPrefix = mClassName.substring ( 0, 1 ).toLowerCase ()
                            + mClassName.substring ( 1 );
        }

        return classPrefix;
    }

    @NotNull
    public String getDataRefLink ( ) {

        final String empty = "";

        String       dataRefLink = empty;

        // Uses the same length rule as getClassPrefix; for class name "Customer" and id 42 the
        // link is "customer-detail?customerOid=42".
        if ( mClassName.length () > 1 ) {

            dataRefLink = getClassPrefix () + "-detail?"
                            + getClassPrefix () + "Oid=" + mId;
        }

        return dataRefLink;
    }

    @Override
    @Deprecated
	public boolean equals ( Object aThat ) {
		
        if ( this == aThat ) {
            return true;
        }
        if ( ! (aThat instanceof DataRef) ) {
            return false;
        }
        DataRef that = (DataRef) aThat;

        boolean idEqual = Objects.equals(getId(), that.getId());
        boolean nameEqual = Objects.equals(getName(), that.getName());

        return idEqual && nameEqual;
    }

    @Override
    public int hashCode ( ) {
        // Hashes the same two fields that equals compares, so equal references produce equal hash
        // codes.
        return Objects.hash(mId, mName);
    }

    @Override
    @NotNull
    public String toString ( ) {
        // Returns only the name, so a reference built with an id alone prints as an empty string.
        return mName;
    }
}
