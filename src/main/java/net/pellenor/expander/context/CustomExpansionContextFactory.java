/*
 * Builds expansion contexts whose class is named only at run time: it finds a constructor whose
 * parameters fit the given arguments and invokes it through a MethodHandle. Handles are cached per
 * class name, so the class is loaded and its constructors scanned only on the first successful
 * request for that name.
 */
package net.pellenor.expander.context;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.function.Function;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.expansion.runner.ExpansionConfigurationException;

public class CustomExpansionContextFactory {

    /**
     * Keyed by class name alone, so a later call with different argument types reuses the handle
     * found for the first call.
     */
    private final HashMap<String, MethodHandle> customConstructors = new HashMap<>();

    <C extends CompositeExpansionContext<?>> C createCustomContext(String expansionContextClassName, Object... arguments) {
        try {
            Function<String, MethodHandle> constructorResolver = className -> findConstructor(expansionContextClassName, arguments);
            // If resolution throws, computeIfAbsent stores nothing and the next call with that
            // name tries again. Any failure, including invocation errors, becomes an
            // ExpansionConfigurationException naming the class.
            MethodHandle constructor = customConstructors.computeIfAbsent(expansionContextClassName, constructorResolver);

            return (C) constructor.invokeWithArguments(arguments);
        } catch (Throwable e) {
            throw new ExpansionConfigurationException("Failed to initialize expansionContext with class=" + expansionContextClassName, e);
        }

    }


    private MethodHandle findConstructor(String expansionContextClassName, Object[] arguments) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class<?> expansionContextClass = classLoader.loadClass(expansionContextClassName);

            // The first fitting constructor in getDeclaredConstructors order is used. publicLookup
            // can only unreflect a public constructor of an accessible class; otherwise the lookup
            // throws and the error is wrapped.
            for (Constructor<?> constructor : expansionContextClass.getDeclaredConstructors()) {
                if (matchesArguments(constructor, arguments)) {
                    return MethodHandles.publicLookup().unreflectConstructor(constructor);
                }
            }

            throw new ExpansionConfigurationException("Failed to find constructor for expansionContext with class=" + expansionContextClassName);
        } catch (Exception e) {
            throw new ExpansionConfigurationException("Failed to find constructor for expansionContext with class=" + expansionContextClassName, e);
        }
    }

    private boolean matchesArguments(Constructor<?> constructor, Object[] arguments) {
        Class<?>[] parameterTypes = constructor.getParameterTypes();

        // A parameter fits when its type is the argument's runtime class or a supertype of it; a
        // null argument throws at getClass().
        if (parameterTypes.length != arguments.length) {
            return false;
        }

        for (int i = 0; i < parameterTypes.length; i++) {
            if (!parameterTypes[i].isAssignableFrom(arguments[i].getClass())) {
                return false;
            }
        }

        return true;
    }
}
