/*
 * Creates a logging aspect named after a service element's generated class. The qualified name is
 * built from the package, a dot, the element name and the suffix, then parsed into a
 * ClassDescriptor. Its qualified name is handed to an NsxLoggerFactory created for this call only.
 */
package net.pellenor.expander.common.serviceElement;

import net.pellenor.common.logging.LoggingAspect;
import net.pellenor.common.logging.LoggingFactory;
import net.pellenor.common.logging.NsxLoggerFactory;
import net.pellenor.descriptor.ClassDescriptor;
import net.pellenor.elements.ServiceElementComposite;

/**
 * This class is deprecated.
 */
@Deprecated
public class ServiceElementExpanderHelper {

    public LoggingAspect getLoggingAspect(ServiceElementComposite serviceElementComposite, String suffix) {

        ClassDescriptor classDescriptor = ClassDescriptor.fromQualifiedName(
           serviceElementComposite.getPackageName() + "." + serviceElementComposite.getName() + suffix);    // e.g. ExternalUserServiceImpl

        LoggingFactory loggingFactory = new NsxLoggerFactory();

        return loggingFactory.createAspect(classDescriptor.getQualifiedName());
    }

}
