package net.pellenor.expansion.mapping;

import java.net.URL;

/**
 * The mapping file itself as a node of the tree; its name is the file's URL path.
 */
public class MappingProperty implements Property {
	private URL url;
	private Property parentProperty;

	@Override
	public String getName() {
		return url.getPath();
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	@Override
	public Property getParentProperty() {
		return parentProperty;
	}

	@Override
	public void setParentProperty(Property parentProperty) {
		this.parentProperty = parentProperty;
	}
}
