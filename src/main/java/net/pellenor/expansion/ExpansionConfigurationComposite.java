/*
 * Bundles everything one expansion needs: general and application settings, the shared data
 * registry, the goal that narrows the run, the model directories, the programs derived from the
 * model and the model's application instance. ExpansionMain fills it in
 * createExpansionConfiguration and passes it to the runner. The programs receive this object
 * before its settings, application settings and goal are set. Code run while the programs are
 * being built therefore cannot rely on those fields yet.
 */
package net.pellenor.expansion;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.elements.ApplicationInstanceComposite;
import net.pellenor.projection.CompositeProjection;

/**
 * All that one expansion runs on: settings, registry, model programs and goal.
 */
public class ExpansionConfigurationComposite extends CompositeProjection {

    private static final long serialVersionUID = 1L;

    private ExpansionSettingsComposite expansionSettings;
    private ApplicationExpansionSettingsComposite applicationExpansionSettings;
    private DataRegistryComposite dataRegistry;
    private ExpansionGoalComposite expansionGoal;
    /**
     * Starts as a modifiable empty list. ExpansionMain replaces it with a one-element list that
     * cannot grow, so adding through the getter then fails.
     */
    private List<String> modelDirectories = new ArrayList<>();
    /**
     * ExpansionMain builds one entry per pair of program type and matching model element, in
     * registry order first and model order second.
     */
    private List<ProgramComposite> programs = new ArrayList<>();
    /**
     * Null when ExpansionMain finds no application instance in the model.
     */
    private ApplicationInstanceComposite applicationInstance;

    public ExpansionSettingsComposite getExpansionSettings() {
        return expansionSettings;
    }

    public void setExpansionSettings(ExpansionSettingsComposite expansionSettings) {
        this.expansionSettings = expansionSettings;
    }

    public ApplicationExpansionSettingsComposite getApplicationExpansionSettings() {
        return applicationExpansionSettings;
    }

    public void setApplicationExpansionSettings(ApplicationExpansionSettingsComposite applicationExpansionSettings) {
        this.applicationExpansionSettings = applicationExpansionSettings;
    }

    public DataRegistryComposite getDataRegistry() {
        return dataRegistry;
    }

    public void setDataRegistry(DataRegistryComposite dataRegistry) {
        this.dataRegistry = dataRegistry;
    }

    public ExpansionGoalComposite getExpansionGoal() {
        return expansionGoal;
    }

    public void setExpansionGoal(ExpansionGoalComposite expansionGoal) {
        this.expansionGoal = expansionGoal;
    }

    public List<String> getModelDirectories() {
        return modelDirectories;
    }

    public void setModelDirectories(List<String> modelDirectories) {
        this.modelDirectories = modelDirectories;
    }

    public List<ProgramComposite> getPrograms() {
        return programs;
    }

    public void setPrograms(List<ProgramComposite> programs) {
        this.programs = programs;
    }

    public ApplicationInstanceComposite getApplicationInstance() {
        return applicationInstance;
    }

    public void setApplicationInstance(ApplicationInstanceComposite applicationInstance) {
        this.applicationInstance = applicationInstance;
    }
}
