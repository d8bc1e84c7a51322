package net.pellenor.expansion.mapping;

import java.net.URL;

/**
 * The mapping file itself as a node of the tree; its name is the file's URL path.
 */
public class MappingProperty extends AbstractProperty {
	private URL url;

	@Override
	public String getName() {
		// Throws NullPointerException while no URL has been set.
		return url.getPath();
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}
}
