/*
 * Holds the state for expanding a component module inside a program expansion. The Context-based
 * constructor does the wiring: it finds the enclosing program expansion context first. When that
 * context is an ApplicationExpansionContext, it extends the context with a new
 * ApplicationInstanceExpansionContext before registering this object, so lookups through this
 * context can reach an instance context. The directories, module and layer types are plain mutable
 * state. The value-type template store is loaded lazily on first request.
 */
package net.pellenor.elements;

import java.io.File;
import java.util.List;

import net.pellenor.context.ApplicationExpandableExpansionContext;
import net.pellenor.context.SubExpansionContext;
import net.pellenor.expander.context.ModuleExpansionContext;
import net.pellenor.expander.context.ProgramExpansionContext;
import net.pellenor.expander.valueType.ValueTypeTemplateStore;
import net.pellenor.expander.valueType.ValueTypeTemplateStoreLoader;
import net.pellenor.expansion.ExpansionConfigurationExpansionContext;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.sys.Context;
import net.dradarex.util.Options;

@Deprecated
public class ComponentExpansionContext implements ModuleExpansionContext<ComponentComposite>,
        SubExpansionContext<ProgramExpansionContext<?>>,
        ApplicationExpandableExpansionContext<ApplicationInstanceExpansionContext> {
    private final ComponentComposite componentComposite;
    private Context context;
    private final ProgramExpansionContext<?> programExpansionContext;
    private File expansionDirectory;
    private File sourceDirectory;
    private ValueTypeTemplateStore valueTypeTemplateStore;
    private ModuleComposite module;
    private List<LayerTypeComposite> layerTypes;

    public ComponentExpansionContext(ModuleComposite module, ProgramExpansionContext<?> programExpansionContext) {
        // The cast requires the module element to be a ComponentComposite. The module is assigned
        // after delegation, because the delegated constructor does not take it.
        this((ComponentComposite)module.getModuleElement(), programExpansionContext.getContext());
        this.module = module;
    }

    public ComponentExpansionContext(ModuleComposite module, ApplicationExpansionContext applicationExpansionContext) {
        // Same as above, except that the program expansion context is found through the
        // application context's Context rather than passed in directly.
        this((ComponentComposite)module.getModuleElement(), applicationExpansionContext.getContext());
        this.module = module;
    }

    /**
     * @deprecated parent context can contain an ApplicationExpansionContext instead so pass in just the context
     *      {@link #ComponentExpansionContext(ComponentComposite, Context)}
     */
    @Deprecated
    public ComponentExpansionContext(ComponentComposite componentComposite,
                                     ApplicationInstanceExpansionContext applicationInstanceExpansionContext) {
        this(componentComposite, applicationInstanceExpansionContext.getContext());
    }

    public ComponentExpansionContext(ComponentComposite componentComposite, Context context) {
        this.componentComposite = componentComposite;
        // The given context must hold a ProgramExpansionContext.
        this.programExpansionContext = context.getContext(ProgramExpansionContext.class).getValue();

        this.context = context;
        // Adding the instance context before this object is what lets
        // getApplicationInstanceExpansionContext find one later. For other program types there is
        // none.
        if(this.programExpansionContext instanceof ApplicationExpansionContext) {
            this.context = this.context
                    .extend(new ApplicationInstanceExpansionContext((ApplicationExpansionContext)programExpansionContext));
        }

        // Registering this object last means findIn on the stored context returns this component.
        this.context = this.context.extend(this);
    }

    @Override
    public ComponentComposite getExpansionSource() {
        return componentComposite;
    }

    public ComponentComposite getComponentComposite() {
        return componentComposite;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ExpansionConfigurationExpansionContext getExpansionConfigurationExpansionContext() {
        // Looked up in the current context on each call, so setContext changes the result.
        return context
                .getContext(ExpansionConfigurationExpansionContext.class).getValue();
    }

	@Override
	@Deprecated
	public ApplicationInstanceExpansionContext getApplicationInstanceExpansionContext() {
        // Looked up in the current context, which holds an instance context only when the
        // constructor added one, or when the passed context already had one.
        return context
                .getContext(ApplicationInstanceExpansionContext.class).getValue();
    }

    public ApplicationExpansionContext getApplicationExpansionContext() {
        // Throws IllegalStateException when the program context is some other kind; the exception
        // message includes that program.
        if(programExpansionContext instanceof ApplicationExpansionContext) {
            return (ApplicationExpansionContext)programExpansionContext;
        } else {
            throw new IllegalStateException("ApplicationExpansionContext is not available, program="+programExpansionContext.getProgram());
        }
    }

    @Override
    public ProgramExpansionContext<?> getParentExpansionContext() {
        return programExpansionContext;
    }

    public static Options.Option<ComponentExpansionContext> findIn(Context context) {
        return context.getContext(ComponentExpansionContext.class);
    }

    @Override
    public File getExpansionDirectory() {
        // No fallback to the parent: the value stays null until setExpansionDirectory is called.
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

    public ValueTypeTemplateStore getValueTypeTemplateStore() {
        // Loaded once and then cached. Passing null to setValueTypeTemplateStore makes the next
        // call load it again.
        if(valueTypeTemplateStore == null) {
            this.valueTypeTemplateStore = new ValueTypeTemplateStoreLoader(this).load();
        }

        return valueTypeTemplateStore;
    }

    public void setValueTypeTemplateStore(ValueTypeTemplateStore valueTypeTemplateStore) {
        this.valueTypeTemplateStore = valueTypeTemplateStore;
    }

    @Override
    public ModuleComposite getModule() {
        return module;
    }

    public void setModule(ModuleComposite module) {
        this.module = module;
    }

    @Override
    public ProgramExpansionContext<?> getProgramExpansionContext() {
        return programExpansionContext;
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
