/*
 * Expansion context for one module inside a program; its source is the module's element and its
 * parent is the program's context. The constructor extends the program context's Context with this
 * object, so lookups through getContext() can reach it. The expansion directory, source directory
 * and layer types are mutable slots that stay null until their setters are called.
 */
package net.pellenor.expander.context;

import java.io.File;
import java.util.List;

import net.pellenor.context.SubExpansionContext;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public final class GeneralModuleExpansionContext<C extends CompositeProjection>
        implements
        ModuleExpansionContext<C>,
        SubExpansionContext<ProgramExpansionContext<?>> {

    private C expansionSource;
    private ModuleComposite module;
    private Context context;
    private ProgramExpansionContext<?> programExpansionContext;
    private List<LayerTypeComposite> layerTypes;
    private File expansionDirectory;
    private File sourceDirectory;

    public GeneralModuleExpansionContext(ModuleComposite module, ProgramExpansionContext<?> programExpansionContext) {
        // Unchecked cast: the module element is taken to be of the caller's type C, and a mismatch
        // shows up only where the source is used as C.
        this.expansionSource = (C) module.getModuleElement();
        this.programExpansionContext = programExpansionContext;
        this.context = programExpansionContext.getContext().extend(this);
        this.module = module;
    }

    @Override
    public C getExpansionSource() {
        return expansionSource;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The parent and the program context are the same object here, so both getters return it.
     */
    @Override
    public ProgramExpansionContext<?> getParentExpansionContext() {
        return programExpansionContext;
    }

    @Override
    public ProgramExpansionContext<?> getProgramExpansionContext() {
        return programExpansionContext;
    }

    @Override
    public ModuleComposite getModule() {
        return module;
    }

    @Override
    public File getExpansionDirectory() {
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
        return layerTypes;
    }

    @Override
    public void setLayerTypes(List<LayerTypeComposite> layerTypes) {
        this.layerTypes = layerTypes;
    }

    @Override
    public String toString() {
        // Reads the module's type, so the module needs a type for this text to be built.
        return "GeneralModuleExpansionContext<" + module.getType().getDataRef() + ">{'" + expansionSource + "'}";
    }
}
