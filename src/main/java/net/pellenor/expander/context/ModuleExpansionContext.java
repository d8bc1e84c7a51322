/*
 * Declares what a module expansion exposes beyond its source and context: the module, the program
 * context it belongs to, and the expansion and source directories. The directories have setters
 * because the factory assigns them after the context object is created.
 */
package net.pellenor.expander.context;

import java.io.File;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.expansion.ModuleComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

/**
 * ExpansionContext targeted at storing resources that inform a ModuleExpansion.
 */
public interface ModuleExpansionContext<C extends CompositeProjection> extends CompositeExpansionContext<C> {

    @Override
    C getExpansionSource();

    @Override
    Context getContext();

    /**
     * Module for this expansion.
     */
    ModuleComposite getModule();

    /**
     * Lets module-level code reach program-level values, such as the program directories the
     * factory puts into the path model.
     */
    ProgramExpansionContext<?> getProgramExpansionContext();

    File getExpansionDirectory();

    void setExpansionDirectory(File directory);

    File getSourceDirectory();

    void setSourceDirectory(File directory);
}
