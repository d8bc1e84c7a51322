/*
 * Turns qualified names and model elements into ClassDescriptor values, usually pairing an
 * element's package name with a class name. Qualified strings and value field types are parsed
 * with fromQualifiedName. Finders and data projections go through the data-element-with-suffix
 * overload, using their own name with its first letter upper-cased as the suffix. An instance is
 * put into the path source map under "classBuilder".
 */
package net.pellenor.expander;

import net.pellenor.descriptor.ClassDescriptor;
import net.pellenor.elements.DataElementComposite;
import net.pellenor.elements.DataProjectionComposite;
import net.pellenor.elements.FinderComposite;
import net.pellenor.elements.FlowElementComposite;
import net.pellenor.elements.ServiceElementComposite;
import net.pellenor.elements.TaskElementComposite;
import net.pellenor.elements.ValueFieldTypeComposite;
import net.pellenor.valuetype.JavaClassName;
import net.dradarex.util.StringUtil;

public class ClassBuilder {
  public ClassDescriptor from(String fullyQualifiedName) {
    return ClassDescriptor.fromQualifiedName(fullyQualifiedName);
  }

  public ClassDescriptor from(JavaClassName className) {
    return new ClassDescriptor(className.getPackageName(), className.getClassName());
  }

  public ClassDescriptor from(TaskElementComposite taskElementComposite) {
    return new ClassDescriptor(taskElementComposite.getPackageName(), taskElementComposite.getName());
  }

  public ClassDescriptor from(FlowElementComposite flowElementComposite) {
    return new ClassDescriptor(flowElementComposite.getPackageName(), flowElementComposite.getName());
  }

  public ClassDescriptor from(ServiceElementComposite serviceElementComposite) {
    return new ClassDescriptor(serviceElementComposite.getPackageName(), serviceElementComposite.getName());
  }

  public ClassDescriptor from(DataElementComposite dataElementComposite) {
    return new ClassDescriptor(dataElementComposite.getPackageName(), dataElementComposite.getName());
  }

  /**
   * Example: data element "Order" with suffix "Summary" yields class "OrderSummary" in the
   * element's package.
   */
  public ClassDescriptor from(DataElementComposite dataElementComposite, String suffix) {
    return new ClassDescriptor(dataElementComposite.getPackageName(), dataElementComposite.getName() + suffix);
  }

  public ClassDescriptor from(FinderComposite finderComposite) {
    // Example: a finder named "byDate" on data element "Order" yields "OrderByDate" in that
    // element's package.
    return from(finderComposite.getDataElement(), StringUtil.firstToUpperCase(finderComposite.getName()));
  }

  public ClassDescriptor from(ValueFieldTypeComposite valueFieldTypeComposite) {
    return ClassDescriptor.fromQualifiedName(valueFieldTypeComposite.getValueClass());
  }

  public ClassDescriptor from(DataProjectionComposite dataProjectionComposite) {
    return from(dataProjectionComposite.getDataElement(), StringUtil.firstToUpperCase(dataProjectionComposite.getName()));
  }
}
