/*
 * Reference for a component built and deployed together with the application. LOCAL_COMPONENT_REF
 * is the shared instance that ClassDescriptor constructors use when no reference is passed in.
 */
package net.pellenor.descriptor;

@Deprecated
public class LocalComponentRef extends ComponentRef {

    /**
     * This name also shows up in ClassDescriptor.getElementQualifiedName for descriptors that use
     * the default reference.
     */
    public static final LocalComponentRef LOCAL_COMPONENT_REF = new LocalComponentRef("<no component>");

    public LocalComponentRef(String componentName) {
        super(componentName);
    }

    @Override
    public ComponentDeploymentTypeEnum getComponentDeploymentType() {
        return ComponentDeploymentTypeEnum.LOCAL;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Accepts any LocalComponentRef, subclasses included, and compares only component names,
        // with two null names counting as equal.
        if(obj instanceof LocalComponentRef) {
            LocalComponentRef other = (LocalComponentRef)obj;
            return equalObjects(this.componentName, other.componentName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
