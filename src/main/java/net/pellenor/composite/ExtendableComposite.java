package net.pellenor.composite;

import java.util.List;

import net.pellenor.projection.CompositeProjection;

/**
 * A composite that model extensions can add child elements to.
 */
public interface ExtendableComposite {

    /**
     * Child elements added under the extension of that name.
     */
    List<CompositeProjection> getExtension(String extensionName);
}
