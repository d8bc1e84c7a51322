/*
 * Holds a Java type's package name, simple class name, class prefix and owning component, and
 * derives names from them. Every constructor ends in the four-argument one. The shorter
 * constructors supply the shared local component reference, a prefix built from the class name, or
 * both. fromQualifiedName first checks the text against a pattern and then splits it at the last
 * dot. Equality and hashing use only the package and class name, so descriptors from different
 * components compare equal.
 */
package net.pellenor.descriptor;

import java.util.Arrays;
import java.util.regex.Pattern;

import net.dradarex.util.StringUtil;

/**
 * Descriptor that contains all information about a data object type
 */
@Deprecated
public class ClassDescriptor {

    /**
     * Accepts zero or more word segments, each followed by a dot, then a final segment of word
     * characters or '$', with an optional "[]" suffix. For example, "java.util.Map$Entry" matches,
     * but "a..b" and "a.b." do not; the "[]" suffix stays part of the class name.
     */
    private static final Pattern QUALIFIED_NAME = Pattern.compile("^(\\w+\\.)*[\\w$_]+(\\[\\])?$");

    private final ComponentRef componentRef;
    private final String packageName;
    private final String className;
    private final String classPrefix;


    /**
     * Rejects the empty string and any name with an empty segment by throwing
     * IllegalArgumentException. Otherwise "java.util.List" gives package "java.util" and class
     * "List".
     */
    public static final ClassDescriptor fromQualifiedName(String qualifiedName) {
        if(!QUALIFIED_NAME.matcher(qualifiedName).matches()) {
            throw new IllegalArgumentException("'"+qualifiedName+"' is not a valid qualified name");
        } else {
            String packageName = packageNameFromQualifiedName(qualifiedName);
            String className = classNameFromQualifiedName(qualifiedName);

            return new ClassDescriptor(packageName, className);
        }
    }

    public ClassDescriptor(String packageName, String className) {
        this(packageName, className, createClassPrefix(className));
    }

    public ClassDescriptor(String packageName, String className, String classPrefix) {
        this(LocalComponentRef.LOCAL_COMPONENT_REF, packageName, className, classPrefix);
    }

    public ClassDescriptor(ComponentRef componentRef, String qualifiedName) {
        // Unlike fromQualifiedName, this constructor does not check the pattern, and it splits the
        // name twice to get the class name for the prefix.
        this(componentRef, packageNameFromQualifiedName(qualifiedName), classNameFromQualifiedName(qualifiedName), createClassPrefix(classNameFromQualifiedName(qualifiedName)));
    }

    public ClassDescriptor(ComponentRef componentRef, String packageName, String className) {
        this(componentRef, packageName, className, createClassPrefix(className));
    }

    public ClassDescriptor(ComponentRef componentRef, String packageName, String className, String classPrefix) {
        this.packageName = packageName;
        this.className = className;
        this.classPrefix = classPrefix;
        this.componentRef = componentRef;
    }

    /**
     * Uses the same StringUtil transformation as getVarName, so getClassPrefix and getVarName
     * return the same text unless a prefix was passed in explicitly.
     */
    private static String createClassPrefix(String className) {
        return StringUtil.firstToLowerCase(className);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getVarName() {
        // Recomputed from className on every call rather than read from classPrefix, so an
        // explicit prefix given to a constructor does not change this result.
        return StringUtil.firstToLowerCase(className);
    }

    public String getClassPrefix() {
        return classPrefix;
    }

    public String getQualifiedName() {
        // An empty package gives the bare class name, with no leading dot. Package "java.util"
        // with class "List" gives "java.util.List". packageName must not be null here.
        if(packageName.isEmpty()) {
            return getClassName();
        } else {
            return packageName + "." + getClassName();
        }
    }

    @Deprecated
    public String getPackagePath() {
        // Package "a.b" gives "a/b/", and an empty package gives "/".
        return getPackageName().replace('.', '/') + "/";
    }

    /**
     * The last part of the package
     */
    @Deprecated
    public String getLastNameInPackage() {
        String[] parts = StringUtil.split(packageName, ".");
        // Returns null only when the split yields no parts at all.
        if(parts.length > 0) {
            return parts[parts.length-1];
        } else {
            return null;
        }
    }

    @Deprecated
    public String getTranslationName() {
        StringBuilder translationName = new StringBuilder();
        // Puts a space before every character after the first that is not lowercase. So
        // "OrderLine" becomes "Order Line", and "HTTPCode" becomes "H T T P Code", because each
        // consecutive capital gets its own space.
        for(int j = 0; j < className.length(); j++) {
            char ch = className.charAt(j);

            if(0 < j && !Character.isLowerCase(ch)) {
                translationName.append(' ');
            }

            translationName.append(ch);
        }

        return translationName.toString();
    }

    public boolean getNeedsImport() {
        return needsImport();
    }

    public boolean needsImport() {
        // Types with no package, or in java.lang, can be used without an import; every other
        // package needs one.
        if(packageName.isEmpty()) {
            return false;
        } else {
            return !"java.lang".equals(packageName);
        }
    }

    /**
     * The text after the last dot is the class name; an undotted name is returned whole.
     */
    private static String classNameFromQualifiedName(String qName) {
        String[] parts = StringUtil.split(qName, ".");
        if(parts.length > 0) {
            return parts[parts.length-1];
        } else {
            return "";
        }
    }

    private static String packageNameFromQualifiedName(String qName) {
        String[] parts = StringUtil.split(qName, ".");
        if(parts.length > 0) {
            // Drops the last part and joins the rest with dots, so "a.b.C" gives "a.b". An
            // undotted name leaves no parts for the package.
            return StringUtil.join(".", Arrays.copyOf(parts, parts.length-1));
        } else {
            return "";
        }
    }

    /**
     * Test for equality by checking the qualified names but ignore differences in the component
     * reference
     */
    @Deprecated
    public static boolean isSameClass(ClassDescriptor first, ClassDescriptor second) {
        // Compares only qualified names, so the same package and class in different components
        // match. Neither argument may be null.
        return first.getQualifiedName().equals(second.getQualifiedName());
    }

    @Deprecated
    public ComponentRef getComponentRef() {
        return componentRef;
    }

    @Deprecated
    public boolean isLocal() {
        return !isRemote();
    }

    @Deprecated
    public boolean isRemote() {
        // Remote here means only that the component reference reports itself as a property
        // component. This differs from ComponentRef.isRemote, which is the negation of isLocal.
        return componentRef.isPropertyComponent();
    }

    public String getComponentName() {
        return componentRef.getComponentName();
    }

    public String getElementName() {
        // The element name is the class prefix, which may differ from getVarName when a prefix was
        // given explicitly.
        return getClassPrefix();
    }

    /**
     * A unique name for this element
     */
    public String getElementQualifiedName() {
        // Uses the component name instead of the package. With the default local reference, class
        // "Order" gives "<no component>.Order".
        return componentRef.getComponentName()+"."+className;
    }

    @Override
    public String toString() {
        // Always puts a dot between package and class, so an empty package prints as ".Order",
        // unlike getQualifiedName.
        return "ClassDescriptor{" +
                "'" + packageName + "." + className + '\'' +
                ";componentRef=" + componentRef +
                '}';
    }


    @Override
    @Deprecated
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o == null || getClass() != o.getClass()) {
            return false;
        } else {
            ClassDescriptor that = (ClassDescriptor)o;

            // componentRef and classPrefix are ignored, matching hashCode, which hashes the same
            // two fields.
            if(!packageName.equals(that.packageName)) {
                return false;
            } else {
                return className.equals(that.className);
            }
        }
    }

    @Override
    @Deprecated
    public int hashCode() {
        // Combines the package and class hashes with the usual multiply-by-31 step, so swapping
        // the two strings changes the result.
        int result = packageName.hashCode();
        result = 31 * result + className.hashCode();
        return result;
    }
}
