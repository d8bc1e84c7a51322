/*
 * Adds an exists method to lists in OGNL expressions. It evaluates the first argument against each
 * element as the root and reports whether any result is true. Every other method name goes to the
 * standard object method accessor.
 */
package net.pellenor.expansion.mapping;

import java.util.List;
import java.util.Map;

import ognl.MethodFailedException;
import ognl.ObjectMethodAccessor;
import ognl.Ognl;
import ognl.OgnlException;

public class ListMethodAccessor extends ObjectMethodAccessor {

    @Override
    public Object callMethod(Map context, Object target, String methodName, Object[] args) throws MethodFailedException {
        // The target is cast to List without a check, and an empty list gives false. Evaluation
        // stops at the first element that yields true; a non-Boolean result, including null,
        // throws at that element.
        if (methodName.equals("exists")) {
            List targetList = (List) target;
            for (Object element : targetList) {
                Object value;
                try {
                    value = Ognl.getValue(args[0], context, element);
                } catch (OgnlException e) {
                    throw new RuntimeException(e);
                }
                if (!(value instanceof Boolean)) {
                    throw new RuntimeException("Expected the result of the lambda to return Boolean, but was `" + value + "'");
                }
                Boolean booleanValue = (Boolean) value;
                if (booleanValue) {
                    return true;
                }
            }
            return false;
        } else {
            return super.callMethod(context, target, methodName, args);
        }
    }
}
