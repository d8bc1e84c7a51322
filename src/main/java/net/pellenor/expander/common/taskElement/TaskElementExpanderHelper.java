/*
 * Holds helpers for task element expansion: a logging aspect named after the task's generated
 * class, a synthetic data element built from a class name, and the bridge class taken from the
 * hasBridgeClass option. The methods keep no state and do not call each other.
 */
package net.pellenor.expander.common.taskElement;

import java.util.Arrays;

import net.pellenor.common.logging.LoggingAspect;
import net.pellenor.common.logging.LoggingFactory;
import net.pellenor.common.logging.NsxLoggerFactory;
import net.pellenor.descriptor.ClassDescriptor;
import net.pellenor.elements.DataElementComposite;
import net.pellenor.elements.DataProjectionComposite;
import net.pellenor.elements.TaskElementComposite;
import net.pellenor.valuetype.JavaClassName;

public class TaskElementExpanderHelper
{

    /**
     * This method is deprecated!
     *
     * @deprecated
     */
    @Deprecated
    public LoggingAspect getLoggingAspect(TaskElementComposite taskElementComposite, String suffix)
    {
        ClassDescriptor classDescriptor = ClassDescriptor.fromQualifiedName(taskElementComposite.getPackageName() + "." + taskElementComposite.getName() + suffix);    // e.g. UserTaskImpl

        LoggingFactory loggingFactory = new NsxLoggerFactory();

        return loggingFactory.createAspect(classDescriptor.getQualifiedName());
    }


    /**
     * Only a trailing Details is removed from the simple name, so com.x.UserDetails gives a data
     * element User in package com.x, while com.x.User stays User. The element gets exactly two
     * projections, details and info, in a fixed-size list from Arrays.asList.
     */
    public DataElementComposite createSyntheticDataElement(String targetClass)
    {
        JavaClassName className = new JavaClassName(targetClass);

        DataElementComposite dataElementComposite = new DataElementComposite();

        dataElementComposite.setName(className.getClassName().replaceAll("Details$", ""));
        dataElementComposite.setPackageName(className.getPackageName());

        DataProjectionComposite detailsProjection = new DataProjectionComposite();

        detailsProjection.setName("details");

        DataProjectionComposite infoProjection = new DataProjectionComposite();

        infoProjection.setName("info");

        dataElementComposite.setDataProjections(Arrays.asList(detailsProjection, infoProjection));

        return dataElementComposite;
    }


    /**
     * Returns an empty string when the option is not defined. Otherwise the value is cast to
     * String, and when a '#' appears after its first character only the text after the first '#'
     * is kept. For example, lib#com.x.Bridge gives com.x.Bridge, while #com.x.Bridge is returned
     * unchanged.
     */
    public String getBridgeClass(TaskElementComposite taskElementComposite) {
        String bridgeClass = "";
        if (taskElementComposite.getOption("hasBridgeClass").isDefined()) {
            bridgeClass = (String) taskElementComposite.getOption("hasBridgeClass").getValue();

            if (bridgeClass.indexOf("#") > 0) {
                bridgeClass = bridgeClass.substring(bridgeClass.indexOf("#") + 1);
            }
        }
        return bridgeClass;
    }


}
