/*
 * Shared read-only reference built by the no-argument DataRef constructor, so its id is 0L and its
 * strings are empty. Every setter, including the String overload of setId, throws
 * RuntimeException, which keeps the single EMPTY_DATA_REF instance unchanged.
 */
package net.pellenor.sys;

import java.io.Serializable;

public class NullDataRef extends DataRef implements Serializable {
	
	public static final DataRef EMPTY_DATA_REF = new NullDataRef();
	
	private static final long serialVersionUID = 1L;

	@Override
	public void setId(Long id) {
		throwException ();
	}

	@Override
	public void setName(String name) {
		throwException ();
	}

	@Override
	public void setPackName(String packName) {
		throwException ();
	}

	@Override
	public void setClassName(String className) {
		throwException ();
	}

	@Override
	public void setComponentName(String componentName) {
		throwException ();
	}

	@Override
	public void setId(String sId) {
		throwException ();
	}

	private void throwException () {
		throw new RuntimeException ("Cannot modify NullDataRef");
	}
}
