/*
 * Presentation settings holding one technology, the view controller, read through
 * getViewController and never set in this class.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;
import net.pellenor.settings.TechnologyComposite;

/**
 * Presentation settings of an application instance.
 */
public class PresentationSettingsComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private TechnologyComposite viewController;

    public TechnologyComposite getViewController() {
        return viewController;
    }
}
