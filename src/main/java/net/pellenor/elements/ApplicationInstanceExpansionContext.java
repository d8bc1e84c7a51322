/*
 * Holds the state for expanding the instance of an application, nested under an
 * ApplicationExpansionContext. Every constructor ends in the Context-based one. That constructor
 * registers this object in an extended context and reads the parent application context from the
 * context it was given. The expansion and source directories fall back to the parent's values
 * until they are set here. findIn can build an instance context from an application context when
 * none is registered.
 */
package net.pellenor.elements;

import java.io.File;
import java.util.List;

import net.pellenor.context.SubExpansionContext;
import net.pellenor.expander.context.ElementExpansionContext;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

@Deprecated
public class ApplicationInstanceExpansionContext implements ElementExpansionContext<ApplicationInstanceComposite>,
        SubExpansionContext<ApplicationExpansionContext> {
    private final ApplicationInstanceComposite applicationInstanceComposite;
    private Context context;
    private final ApplicationExpansionContext applicationExpansionContext;
    private ExpandableElementComposite expandableElement;
    private List<LayerTypeComposite> layerTypes;
    private File expansionDirectory;
    private File sourceDirectory;


    public ApplicationInstanceExpansionContext(ApplicationExpansionContext applicationExpansionContext) {
        // Takes the instance from the application composite and builds on the application's own
        // context.
        this(applicationExpansionContext.getApplicationComposite().getApplicationInstance(),
                applicationExpansionContext.getContext());
    }

    public ApplicationInstanceExpansionContext(ApplicationInstanceComposite applicationInstanceComposite,
                                               ApplicationExpansionContext applicationExpansionContext) {
        this(applicationInstanceComposite, applicationExpansionContext.getContext());
    }

    public ApplicationInstanceExpansionContext(ApplicationInstanceComposite applicationInstanceComposite,
                                               ExpandableElementComposite expandableElement,
                                               ApplicationExpansionContext applicationExpansionContext) {
        this(applicationInstanceComposite, applicationExpansionContext.getContext());
        // Set after delegation, because the delegated constructor has no parameter for it; every
        // other constructor leaves it null.
        this.expandableElement = expandableElement;
    }

    /**
     * @deprecated -- use {@link ApplicationInstanceExpansionContext#ApplicationInstanceExpansionContext(ApplicationExpansionContext)}
     */
    public ApplicationInstanceExpansionContext(ApplicationInstanceComposite applicationInstanceComposite,
                                               Context context) {
        this.applicationInstanceComposite = applicationInstanceComposite;
        // The stored context includes this object, while the parent lookup below uses the original
        // argument; both hold the parent.
        this.context = context.extend(this);

        // The passed context must contain an ApplicationExpansionContext.
        this.applicationExpansionContext =
                context.getContext(ApplicationExpansionContext.class).getValue();
    }


    @Override
    public ApplicationInstanceComposite getExpansionSource() {
        return applicationInstanceComposite;
    }

    public ApplicationInstanceComposite getApplicationInstanceComposite() {
        return applicationInstanceComposite;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
        // Looked up from the current context on each call rather than stored, so setContext
        // changes the result.
        return context.getContext(ExpansionConfigurationExpansionContext.class).getValue();
    }

    public ApplicationExpansionContext getApplicationExpansionContext() {
        return applicationExpansionContext;
    }

    @Override
    public ApplicationExpansionContext getParentExpansionContext() {
        return getApplicationExpansionContext();
    }

    public static Options.Option<ApplicationInstanceExpansionContext> findIn(Context context) {
        Options.Option<ApplicationInstanceExpansionContext> instanceExpansionContext =
                context.getContext(ApplicationInstanceExpansionContext.class);

        // A registered instance context takes priority over building a new one.
        if(instanceExpansionContext.isDefined()) {
            return instanceExpansionContext;
        }

        Options.Option<ApplicationExpansionContext> applicationExpansionContext =
                context.getContext(ApplicationExpansionContext.class);

        if(applicationExpansionContext.isDefined()) {
            // Builds a new instance on every such call. Its context is derived from the
            // application context's own context, not from the context passed in, so the new
            // instance is not registered there.
            return Options.some(new ApplicationInstanceExpansionContext(applicationExpansionContext.getValue()));
        } else {
            return Options.none();
        }
    }

    public File getExpansionDirectory() {
        // With no override, this returns the application's expansion directory, which may itself
        // still be null.
        return expansionDirectory != null? expansionDirectory : applicationExpansionContext.getExpansionDirectory();
    }

    public void setExpansionDirectory(File expansionDirectory) {
        this.expansionDirectory = expansionDirectory;
    }

    public File getSourceDirectory() {
        // Falls back to the parent in the same way as getExpansionDirectory.
        return sourceDirectory != null ? sourceDirectory : applicationExpansionContext.getSourceDirectory();
    }

    public void setSourceDirectory(File sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    @Override
    public ExpandableElementComposite getExpandableElement() {
        return expandableElement;
    }

    @Override
    public List<LayerTypeComposite> getLayerTypes() {
        // Unlike the directories, layer types have no fallback to the parent and stay null until
        // set.
        return layerTypes;
    }

    @Override
    public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
        this.layerTypes = layerTypes;
    }
}
