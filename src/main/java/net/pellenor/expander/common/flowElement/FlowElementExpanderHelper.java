/*
 * Creates a logging aspect named after a flow element's generated class by joining package, name
 * and suffix, so package a.b, name Order and suffix Impl give a.b.OrderImpl. A new
 * NsxLoggerFactory is used on each call.
 */
package net.pellenor.expander.common.flowElement;

import net.pellenor.common.logging.LoggingAspect;
import net.pellenor.common.logging.LoggingFactory;
import net.pellenor.common.logging.NsxLoggerFactory;
import net.pellenor.descriptor.ClassDescriptor;
import net.pellenor.elements.FlowElementComposite;

/**
 * This class is deprecated.
 */
@Deprecated
public class FlowElementExpanderHelper {

    public LoggingAspect getLoggingAspect(FlowElementComposite flowElementComposite, String suffix) {

        ClassDescriptor classDescriptor = ClassDescriptor.fromQualifiedName(
           flowElementComposite.getPackageName() + "." + flowElementComposite.getName() + suffix);

        LoggingFactory loggingFactory = new NsxLoggerFactory();

        return loggingFactory.createAspect(classDescriptor.getQualifiedName());
    }

}
