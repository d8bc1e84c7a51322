/*
 * Top-level expansion context for one program; its source is the program's element and its parent
 * is the ExpansionConfigurationContext. The constructor extends the configuration context's
 * Context with this object, so code holding that Context can look this context up. The directories
 * and layer types start as null and are filled only through their setters.
 */
package net.pellenor.expander.context;

import java.io.File;
import java.util.List;

import net.pellenor.context.SubExpansionContext;
import net.pellenor.elements.LayerTypeComposite;
import net.pellenor.expander.ExpansionConfigurationContext;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

public final class GeneralProgramExpansionContext<C extends CompositeProjection>
        implements
        ProgramExpansionContext<C>,
        SubExpansionContext<ExpansionConfigurationContext> {

    private C expansionSource;
    private Context context;
    private ExpansionConfigurationContext parentExpansionContext;
    private ProgramComposite program;
    private List<LayerTypeComposite> layerTypes;
    private File expansionDirectory;
    private File sourceDirectory;

    public GeneralProgramExpansionContext(ProgramComposite program, ExpansionConfigurationContext parentExpansionContext) {
        // Unchecked cast: the program element is taken to be of the caller's type C, and a
        // mismatch shows up only where the source is used as C.
        this.expansionSource = (C) program.getProgramElement();
        this.parentExpansionContext = parentExpansionContext;
        this.context = parentExpansionContext.getContext().extend(this);
        this.program = program;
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
     * The parent is the configuration context the program was created with, not another program or
     * module context.
     */
    @Override
    public ExpansionConfigurationContext getParentExpansionContext() {
        return parentExpansionContext;
    }

    @Override
    public ProgramComposite getProgram() {
        return program;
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
        // Produces text like GeneralProgramExpansionContext<ref>{'source'} from the program type's
        // DataRef and the source element.
        return "GeneralProgramExpansionContext<" + program.getType().getDataRef() + ">{'" + expansionSource + "'}";
    }
}
