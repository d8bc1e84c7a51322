/*
 * Holds the state for expanding an application: the application composite, its program and the
 * parent expansion-configuration context, plus directories and layer types that callers set later.
 * Both constructors register the new object by extending the given context with it, so code
 * holding the resulting Context can find it through findIn. The parent configuration context comes
 * either straight from the constructor argument or from a lookup in the passed context.
 */
package net.pellenor.elements;

import java.io.File;
import java.util.List;

import net.pellenor.context.SubExpansionContext;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expander.context.ProgramExpansionContext;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

@Deprecated
public class ApplicationExpansionContext implements ProgramExpansionContext<ApplicationComposite>,
                SubExpansionContext<ExpansionConfigurationExpansionContext> {
    private final ExpansionConfigurationExpansionContext expansionConfigExpansionContext;
    private final ApplicationComposite applicationComposite;
    private Context context;
    private List<LayerTypeComposite> layerTypes;
    private ProgramComposite program;
    private File expansionDirectory;
    private File sourceDirectory;

    public ApplicationExpansionContext(ProgramComposite program, ExpansionConfigurationContext parentExpansionContext) {
        // Both casts require matching runtime types: the program element must be an
        // ApplicationComposite, and the parent context must be an
        // ExpansionConfigurationExpansionContext. Otherwise a ClassCastException is thrown.
        this.applicationComposite = (ApplicationComposite)program.getProgramElement();
        this.program = program;
        this.expansionConfigExpansionContext = (ExpansionConfigurationExpansionContext) parentExpansionContext;

        // The stored context is the one returned by extend with this object, so lookups through
        // getContext find this instance.
        this.context = parentExpansionContext.getContext()
                .extend(this);
    }

    /**
     * @deprecated -- use {@link ApplicationExpansionContext#ApplicationExpansionContext(ProgramComposite, ExpansionConfigurationContext)}
     */
    public ApplicationExpansionContext(ApplicationComposite applicationComposite, Context context) {
        this.applicationComposite = applicationComposite;
        // This constructor leaves program null until setProgram is called. It also requires the
        // passed context to hold an ExpansionConfigurationExpansionContext.
        this.expansionConfigExpansionContext = context.getContext(ExpansionConfigurationExpansionContext.class)
                .getValue();

        this.context = context.extend(this);
    }

    @Override
    public ApplicationComposite getExpansionSource() {
        return applicationComposite;
    }

    public ApplicationComposite getApplicationComposite() {
        return applicationComposite;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Replacing the context changes what later lookups through getContext can find, including
        // this instance itself.
        this.context = context;
    }

    public static Options.Option<ApplicationExpansionContext> findIn(Context context) {
        // Returns only a context that has already been registered; unlike
        // ApplicationInstanceExpansionContext.findIn, nothing is built on the fly.
        return context.getContext(ApplicationExpansionContext.class);
    }

    public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
        return expansionConfigExpansionContext;
    }

    @Override
    public ExpansionConfigurationExpansionContext getParentExpansionContext() {
        return getExpansionConfigurationExpansionContext();
    }

    @Override
    public ProgramComposite getProgram() {
        return program;
    }

    public void setProgram(ProgramComposite program) {
        this.program = program;
    }

    @Override
    public File getExpansionDirectory() {
        // Stays null until setExpansionDirectory is called. ApplicationInstanceExpansionContext
        // reads this value when it has no directory of its own.
        return expansionDirectory;
    }

    @Override
    public void setExpansionDirectory(File expansionDirectory) {
        this.expansionDirectory = expansionDirectory;
    }

    @Override
    public File getSourceDirectory() {
        return sourceDirectory;
    }

    @Override
    public void setSourceDirectory(File sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    @Override
    public List<LayerTypeComposite> getLayerTypes() {
        // Stays null until setLayerTypes is called.
        return layerTypes;
    }

    @Override
    public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
        this.layerTypes = layerTypes;
    }
}
