/*
 * Settings of one application instance, linked back to its application. Business logic, global
 * option and technical infrastructure settings are held as plain Object, so callers must cast
 * them. Presentation settings are typed. No field has a setter in this class.
 */
package net.pellenor.elements;

import net.pellenor.projection.CompositeProjection;

/**
 * An instance of an application with its settings.
 */
public class ApplicationInstanceComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ApplicationComposite application;
    private Object businessLogicSettings;
    private Object globalOptionSettings;
    private PresentationSettingsComposite presentationSettings;
    private Object technicalInfrastructure;

    public ApplicationComposite getApplication() {
        return application;
    }

    public Object getBusinessLogicSettings() {
        return businessLogicSettings;
    }

    public Object getGlobalOptionSettings() {
        return globalOptionSettings;
    }

    public PresentationSettingsComposite getPresentationSettings() {
        return presentationSettings;
    }

    public Object getTechnicalInfrastructure() {
        return technicalInfrastructure;
    }
}
