package net.pellenor.valuetype;

import net.pellenor.descriptor.ClassDescriptor;

/**
 * A Java class name given by its qualified name, e.g. "a.b.UserDetails": package "a.b", class
 * "UserDetails". Malformed names are refused as ClassDescriptor.fromQualifiedName refuses them.
 */
public class JavaClassName {

    private final ClassDescriptor descriptor;

    public JavaClassName(String qualifiedName) {
        // All parsing happens here, e.g. "a.b.C" gives package "a.b"; the getters only read the
        // descriptor.
        this.descriptor = ClassDescriptor.fromQualifiedName(qualifiedName);
    }

    public String getClassName() {
        return descriptor.getClassName();
    }

    public String getPackageName() {
        return descriptor.getPackageName();
    }

    public String getQualifiedName() {
        return descriptor.getQualifiedName();
    }
}
