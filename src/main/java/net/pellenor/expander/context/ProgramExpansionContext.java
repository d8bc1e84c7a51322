/*
 * Declares what a program expansion exposes beyond its source and context: the program and its
 * expansion and source directories. The factory fills in the directories through the setters after
 * the context object is created.
 */
package net.pellenor.expander.context;

import java.io.File;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.expansion.ProgramComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.Context;

/**
 * ExpansionContext targeted at storing resources that inform a ProgramExpansion.
 */
public interface ProgramExpansionContext<C extends CompositeProjection> extends CompositeExpansionContext<C> {

    @Override
    C getExpansionSource();

    @Override
    Context getContext();

    /**
     * Program for this expansion.
     */
    ProgramComposite getProgram();

    File getExpansionDirectory();

    void setExpansionDirectory(File directory);

    File getSourceDirectory();

    void setSourceDirectory(File directory);
}
