/*
 * A read-only description of an expander. It holds the element type it targets, its layer type,
 * technology and source type, its phase, and the name, path and modifiers of its artifact. It also
 * holds an applicability text, an active flag and its expansion resource.
 */
package net.pellenor.elements;

import net.pellenor.expansion.ExpansionResourceComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.TechnologyComposite;

/**
 * An expander: renders one artifact per applicable element of its element type.
 */
public class ExpanderComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private String packageName;
    private String elementTypeName;
    private LayerTypeComposite layerType;
    private TechnologyComposite technology;
    private SourceTypeComposite sourceType;
    private String phase;
    private String artifactName;
    private String artifactPath;
    private String artifactModifiers;
    private String isApplicable;
    /**
     * Primitive, so it is false when never set, unlike ExpanderTree, whose active starts as true.
     */
    private boolean active;
    private ExpansionResourceComposite expansionResource;

    public String getPackageName() {
        return packageName;
    }

    public String getElementTypeName() {
        return elementTypeName;
    }

    public LayerTypeComposite getLayerType() {
        return layerType;
    }

    public TechnologyComposite getTechnology() {
        return technology;
    }

    public SourceTypeComposite getSourceType() {
        return sourceType;
    }

    public String getPhase() {
        return phase;
    }

    public String getArtifactName() {
        return artifactName;
    }

    public String getArtifactPath() {
        return artifactPath;
    }

    public String getArtifactModifiers() {
        return artifactModifiers;
    }

    public String getIsApplicable() {
        return isApplicable;
    }

    public boolean getActive() {
        return active;
    }

    public ExpansionResourceComposite getExpansionResource() {
        return expansionResource;
    }

    /**
     * Joins packageName with the name inherited from the superclass by a dot. For example,
     * packageName net.example and name Foo give net.example.Foo. A null packageName yields the
     * text null before the dot.
     */
    public String getQualifiedName() {
        return packageName + "." + name;
    }
}
