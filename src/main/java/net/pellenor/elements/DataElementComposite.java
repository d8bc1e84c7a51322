/*
 * A data element of a component. Its fields, projections, finders, commands and waterfalls are
 * kept in lists that start empty. The package name is its only settable scalar, and options are
 * answered through CompositeWithOptions.findOption.
 */
package net.pellenor.elements;

import java.util.ArrayList;
import java.util.List;

import net.pellenor.composite.CompositeWithOptions;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.projection.ElementOption;

/**
 * A data element of a component, with its fields, projections and finders.
 */
public class DataElementComposite extends CompositeProjection implements CompositeWithOptions<DataElementComposite> {

    private static final long serialVersionUID = 1L;

    private ComponentComposite component;
    private String packageName;
    private List<FieldComposite> fields = new ArrayList<>();
    private List<DataProjectionComposite> dataProjections = new ArrayList<>();
    private List<FinderComposite> finders = new ArrayList<>();
    private List<DataCommandComposite> dataCommands = new ArrayList<>();
    private List<DataWaterfallComposite> dataWaterfalls = new ArrayList<>();
    private List<ExpansionOptionComposite> options = new ArrayList<>();

    public ComponentComposite getComponent() {
        return component;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the live list, so adding to it changes this element.
     */
    public List<FieldComposite> getFields() {
        return fields;
    }

    public List<DataProjectionComposite> getDataProjections() {
        return dataProjections;
    }

    /**
     * Replaces the whole list. A list returned earlier by getDataProjections keeps the old
     * entries, and passing null makes later getDataProjections calls return null.
     */
    public void setDataProjections(List<DataProjectionComposite> dataProjections) {
        this.dataProjections = dataProjections;
    }

    public List<FinderComposite> getFinders() {
        return finders;
    }

    public List<DataCommandComposite> getDataCommands() {
        return dataCommands;
    }

    public List<DataWaterfallComposite> getDataWaterfalls() {
        return dataWaterfalls;
    }

    /**
     * The first option whose type name equals name wins. A name that matches nothing gives a none
     * option rather than null.
     */
    @Override
    public ElementOption<DataElementComposite> getOption(String name) {
        return CompositeWithOptions.findOption(this, options, name);
    }
}
