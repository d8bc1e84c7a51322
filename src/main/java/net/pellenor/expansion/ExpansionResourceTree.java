/*
 * Tree form of an expansion resource as read from and written to expansionResource.xml by
 * ExpansionResourceXmlReader and ExpansionResourceXmlWriter; ExpansionMain later maps it to an
 * ExpansionResourceComposite and loads its data resources.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.AdditionalExpansionStepTree;
import net.pellenor.elements.ExpanderTree;

/**
 * An expansion resource as its expansionResource.xml describes it.
 */
public class ExpansionResourceTree {
	private String name;
	private String version;
	private List<ExpanderTree> expanders = new ArrayList<>();
	private List<FeatureTree> features = new ArrayList<>();
	private List<AdditionalExpansionStepTree> additionalExpansionSteps = new ArrayList<>();
	/**
	 * The only list with a getter and no setter. It starts empty, so a resource that declares no
	 * data resources makes the loading loop in ExpansionMain do nothing.
	 */
	private List<DataResourceTree> dataResources = new ArrayList<>();

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setExpanders(List<ExpanderTree> expanders) {
		this.expanders = expanders;
	}

	public void setFeatures(List<FeatureTree> features) {
		this.features = features;
	}

	public void setAdditionalExpansionSteps(List<AdditionalExpansionStepTree> additionalExpansionSteps) {
		this.additionalExpansionSteps = additionalExpansionSteps;
	}

	public List<DataResourceTree> getDataResources() {
		return dataResources;
	}
}
