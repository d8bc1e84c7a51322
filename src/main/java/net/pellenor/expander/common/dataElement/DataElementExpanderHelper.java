/*
 * Creates a logging aspect for the class generated from a data element: ClassBuilder turns the
 * element and a suffix into a class descriptor, and its qualified name is passed to an
 * NsxLoggerFactory.
 */
package net.pellenor.expander.common.dataElement;

import net.pellenor.common.logging.LoggingAspect;
import net.pellenor.common.logging.LoggingFactory;
import net.pellenor.common.logging.NsxLoggerFactory;
import net.pellenor.descriptor.ClassDescriptor;
import net.pellenor.elements.DataElementComposite;
import net.pellenor.expander.ClassBuilder;

/**
 * This class is deprecated.
 */
@Deprecated
public class DataElementExpanderHelper {

    public LoggingAspect getLoggingAspect(DataElementComposite dataElementComposite, String suffix) {

        ClassDescriptor classDescriptor = new ClassBuilder()
           .from(dataElementComposite, suffix)    // e.g. UserDetailsDaoImpl
           ;

        LoggingFactory loggingFactory = getLoggingFactory();

        return loggingFactory.createAspect(classDescriptor.getQualifiedName());
    }


    /**
     * A new factory is created on every call; none is kept between calls.
     */
    private LoggingFactory getLoggingFactory() {
        return new NsxLoggerFactory();
    }

}
