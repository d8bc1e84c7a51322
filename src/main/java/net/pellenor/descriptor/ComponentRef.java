/*
 * Names the component a descriptor belongs to; each subclass supplies the deployment type. Every
 * other query returns a neutral default: not local, not a jar, not a property component, empty
 * names and a null deployment name. Subclasses override only what applies to them. Equality and
 * hashing combine the component name with getDeploymentName().
 */
package net.pellenor.descriptor;

import java.util.Objects;

@Deprecated
public abstract class ComponentRef {
    public enum ComponentDeploymentTypeEnum {
        LOCAL, /* component that is build and deployed together with the application */
        LOCAL_JAR, /* component jar that is used within an application */
        REMOTE_PROPS /* component that runs outside of the application, component is discovered via a
            java properties file*/
    }

    public abstract ComponentDeploymentTypeEnum getComponentDeploymentType();

    protected final String componentName;

    protected ComponentRef(String componentName) {
        this.componentName = componentName;
    }

    public boolean isLocal() {
        return false;
    }

    public boolean isRemote() {
        // With the default isLocal of false, every subclass that does not override isLocal counts
        // as remote.
        return !isLocal();
    }

    public boolean isJarComponent() {
        return false;
    }

    public final String getComponentName() {
        return componentName;
    }

    public boolean isPropertyComponent() {
        return false;
    }

    public String getPropertyName() {
        return "";
    }

    public String getComponentDeploymentName() {
        return "";
    }

    public Object getDeploymentName() {
        return null;
    }

    /**
     * Treats two nulls as equal; otherwise it delegates to first.equals.
     */
    protected boolean equalObjects(Object first, Object second) {
        if(first == null) {
            return second == null;
        } else {
            return first.equals(second);
        }
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // XORs the hashes of the name and deployment name and skips nulls. If both values are the
        // same object or equal strings, they cancel to 0.
        for(Object ref : new Object [] { getComponentName(), getDeploymentName() }) {
            if(ref != null) {
                hash ^= ref.hashCode();
            }
        }

        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o == null || getClass() != o.getClass()) {
            return false;
        } else {
            ComponentRef that = (ComponentRef)o;

            return Objects.equals(componentName, that.componentName)
                    && Objects.equals(getDeploymentName(), that.getDeploymentName());


        }
    }
}
