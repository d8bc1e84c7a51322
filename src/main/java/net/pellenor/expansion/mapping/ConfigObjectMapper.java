/*
 * Evaluates a compiled Mapping with OGNL against a map of named source objects and returns nested
 * maps and lists. map creates an OGNL context rooted at the sources, then mapProperties walks the
 * property tree. At each level, let properties first extend the scope; then each property is
 * dispatched by type, and list and group properties recurse into mapProperties with their own
 * scope. Conditions, filters, unique keys and values all go through getValue, which reads the
 * ognlContext field set by the last map or extendRootScope call.
 */
package net.pellenor.expansion.mapping;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import ognl.Ognl;
import ognl.OgnlContext;

public class ConfigObjectMapper {
    private final Mapping mapping;
    /**
     * Set by map and swapped temporarily by extendRootScope. Every getValue uses it, so it must be
     * set before any property is evaluated.
     */
    private OgnlContext ognlContext;

    public ConfigObjectMapper(Mapping mapping) {
        this.mapping = mapping;
        RuntimeEvaluator.initialize();
    }

    public Map<String, Object> extendRootScope(Map<String, Object> scope, List<Property> properties) {
        // Saves the previous context and restores it afterwards, so an earlier map context is left
        // as it was. The result holds the scope plus let values only, with no mapped properties.
        OgnlContext oldContext = ognlContext;
        ognlContext = createDefaultContext(scope);
        Map<String, Object> rootScope = extendScope(scope, properties);
        ognlContext = oldContext;
        return rootScope;
    }

    public Map<String, Object> map(Map<String, Object> source) {
        // Unlike extendRootScope, map requires the whole mapping to be compiled.
        if (!mapping.isCompiled()) {
            throw new MappingException("mapping is not compiled!");
        }
        RuntimeEvaluator.initialize();
        ognlContext = createDefaultContext(source);
        return mapProperties(source, mapping.getProperties());
    }

    private OgnlContext createDefaultContext(Map<String, Object> source) {
        OgnlContext context = (OgnlContext) Ognl.createDefaultContext(source);
        Ognl.setTypeConverter(context, new RuntimeEvaluator.NsxTypeConverter());
        return context;
    }

    Map<String, Object> mapProperties(Map<String, Object> scope, List<Property> properties) {
        // Lets are evaluated once, before any other property, so every property at this level sees
        // them regardless of where they are declared.
        Map<String, Object> extendedScope = extendScope(scope, properties);

        // LinkedHashMap keeps output keys in property order. A null result is dropped, so lets,
        // asserts, false groups, unmatched conditional values and expressions yielding null never
        // appear as keys. Example: [let x = 1, value y = x] gives {y=1}.
        HashMap<String, Object> result = new LinkedHashMap<>();
        for (Property property : properties) {
            Object value = mapProperty(extendedScope, property);
            if (value != null) {
                result.put(property.getName(), value);
            }
        }
        return result;
    }

    private Map<String, Object> extendScope(Map<String, Object> scope, List<Property> properties) {
        // This is a copy, so the caller's scope is not modified, and a let with the same name as a
        // source replaces it only here. Each let sees the sources and earlier lets, but not lets
        // declared after it.
        HashMap<String, Object> extendedScope = new LinkedHashMap<>();
        extendedScope.putAll(scope);
        for (Property property : properties) {
            if (property instanceof LetProperty) {
                Object value = getValue(extendedScope, (LetProperty) property);
                extendedScope.put(property.getName(), value);
            }
        }
        return extendedScope;
    }

    private Object mapProperty(Map<String, Object> scope, Property property) {
        // Returns null so that mapProperties drops it; its value already lives in the scope.
        if (property instanceof LetProperty) {
            // SKIP -- everything is handled by extendScope
            return null;
        } else if (property instanceof AssertProperty) {
            return assertValue(scope, (AssertProperty) property);
        } else if (property instanceof ValueProperty) {
            return getValue(scope, (ValueProperty) property);
        } else if (property instanceof ListProperty) {
            return mapListProperty(scope, (ListProperty) property);
        } else if (property instanceof GroupProperty) {
            return mapGroupProperty(scope, (GroupProperty) property);
        } else if (property instanceof ConditionalValueProperty) {
            return getConditionalValue(scope, (ConditionalValueProperty) property);
        } else {
            throw new PropertyMappingException(property, "Unknown property type: " + property.getClass());
        }
    }

    private List<Object> mapListProperty(Map<String, Object> scope, ListProperty listProperty) {
        Iterable<?> items = getIterableValue(scope, listProperty);

        ArrayList<Object> list = new ArrayList<>();
        HashSet<Object> uniqueIds = new HashSet<>();
        int index = 0;
        for (Object item : items) {
            // Each item gets its own copy of the scope, so the loop variable and the indexes don't
            // leak to siblings or the parent.
            Map<String, Object> listScope = new LinkedHashMap<>(scope);
            listScope.put(listProperty.getParam(), item);
            // index counts only accepted items, so i0 and i1 are positions in the output list.
            // With items a, b, c and b filtered out, c gets i0=1 and i1=2. The filter sees the
            // index the item would take.
            listScope.put("i0", index); // zero-based index
            listScope.put("i1", 1 + index); // one-based index

            if (isConditionValid(listProperty, listProperty.getFilter(), listScope)) {
                // The filter runs first, so a filtered item never records its unique id, and a
                // later item with the same id is still kept.
                if (!isADuplicate(listProperty, uniqueIds, listScope)) {

                    Object mappedItem = mapProperties(listScope, listProperty.getProperties());
                    list.add(mappedItem);
                    ++index;
                }
            }
        }

        return list;
    }

    private boolean isADuplicate(ListProperty listProperty, HashSet<Object> uniqueIds, Map<String, Object> listScope) {
        // The first item with a given id wins. A null id is stored too, so a second item whose id
        // is null is dropped. Recording the id is a side effect of this check.
        if (listProperty.getUnique() != null) {
            Object uniqueId = getValue(listScope, listProperty, listProperty.getUnique());
            if (uniqueIds.contains(uniqueId)) {
                return true;
            }
            uniqueIds.add(uniqueId);
        }
        return false;
    }

    private Object mapGroupProperty(Map<String, Object> scope, GroupProperty groupProperty) {
        PropertyCondition condition = groupProperty.getCondition();
        // A group shares the parent scope and adds no variables. When its condition is false it
        // yields null and is left out of the result.
        if (isConditionValid(groupProperty, condition, scope)) {
            return mapProperties(scope, groupProperty.getProperties());
        } else {
            return null;
        }
    }

    private boolean isConditionValid(Property property, PropertyCondition condition, Map<String, Object> scope) {
        Boolean booleanValue;
        // An undefined condition counts as true. A defined one must evaluate to Boolean; a null or
        // any other result throws. Inverted flips the outcome through XOR: inverted with true
        // gives false, and inverted with false gives true.
        if (condition.isUndefined()) {
            booleanValue = true;
        } else {
            Object valueObject = getValue(// TODO: castExpected=boolean
                    scope, property, condition.getEval()
            );
            if (!(valueObject instanceof Boolean)) {
                throw new PropertyMappingException(property, scope, String.format(
                        "Expected %s with eval='%s' to be Boolean, but was %s",
                        condition.getDescription(), condition.getEval().getPropertyReference(),
                        valueObject == null ? "null" : valueObject.getClass()
                ));
            }
            booleanValue = (Boolean) valueObject;
        }

        return condition.isInverted() ^ booleanValue;
    }

    private Object getConditionalValue(Map<String, Object> source, ConditionalValueProperty conditionalValueProperty) {
        List<ValueOptionProperty> options = conditionalValueProperty.getOptions();
        // The first option whose condition holds wins, even if its value is null. When no option
        // holds, the result is null and the property is omitted.
        for (ValueOptionProperty option : options) {
            if (isConditionValid(option, option.getCondition(), source)) {
                return getValue(source, option);
            }
        }
        return null;
    }

    private Iterable<?> getIterableValue(Map<String, Object> scope, ListProperty listProperty) {
        // TODO: castExpected=Iterable
        Object value = getValue( scope, listProperty);
        if (value == null) {
            throw new PropertyMappingException(listProperty, scope, String.format(
                    "ListProperty '%s' with eval='%s' was null",
                    listProperty.getName(), listProperty.getEval()));
        }

        // After this an array arrives as a List, so arrays can also be reversed below.
        if (value.getClass().isArray()) {
            // Arrays are not Iterable, so copy them into a List; Array.get boxes primitive elements.
            final Object array = value;
            value = IntStream.range(0, Array.getLength(array)).mapToObj(i -> Array.get(array, i)).collect(Collectors.toList());
        }

        if (!(value instanceof Iterable)) {
            throw new PropertyMappingException(listProperty, scope, String.format(
                    "Expected listProperty '%s' with eval='%s' to be Iterable, but was %s",
                    listProperty.getName(), listProperty.getEval(), value.getClass()
            ));
        }
        Iterable<?> items = (Iterable<?>) value;

        if (listProperty.isReversed()) {
            if (value instanceof List){
                // Reverses a copy, so the source list is left unchanged.
                ArrayList<Object> itemsList = new ArrayList<>((List<?>) items);
                Collections.reverse(itemsList);
                items = itemsList;
            } else {
                throw new PropertyMappingException(listProperty, scope, String.format(
                        "ListProperty '%s' with eval='%s' should be a List in order to be reversed, but was %s",
                        listProperty.getName(), listProperty.getEval(), value.getClass()
                ));
            }
        }
        return items;
    }

    private Object assertValue(Map<String, Object> source, AssertProperty assertProperty) {
        // Always returns null on success, so an assertion can only stop mapping with its message
        // and never adds a key.
        boolean result = isConditionValid(assertProperty, assertProperty.getCondition(), source);
        if (!result) {
            throw new PropertyMappingException(assertProperty, source, assertProperty.getMessage());
        }
        return null;
    }

    private <EP extends Property & Evaluable> Object getValue(Map<String, Object> source, EP evaluable) {
        return getValue(source, evaluable, evaluable.getEval());
    }

    private Object getValue(Map<String, Object> source, Property property, Evaluation evaluation) {
        // TODO: Add castExpected function to avoid a big part of the manual casting in evaluation.
        //  Argument type could be a class often a List or GString.

        try {
            // In this mode a ComparisonEvaluation yields a Boolean: the value's string form
            // compared with the expected value, ignoring case, so "Yes" against "yes" gives true.
            // A null value fails in toString and reaches the caller wrapped by the catch below.
            if (MappingReader.USE_SINGLE_EQUALS_COMPARATOR && evaluation instanceof ComparisonEvaluation) {
                Object expression = evaluation.getExpression();
                if (expression == null) {
                    throw new PropertyMappingException(property, "eval(" + evaluation.getPropertyReference() + ") was not compiled");
                }
                Object propertyValue = Ognl.getValue(expression, ognlContext, source);

                return propertyValue.toString().equalsIgnoreCase(((ComparisonEvaluation) evaluation).getExpectedValue());

            } else {
                Object expression = evaluation.getExpression();
                // This exception, like any other thrown in the try, is caught below and becomes
                // the cause of a second PropertyMappingException.
                if (expression == null) {
                    throw new PropertyMappingException(property, "eval(" + evaluation.getPropertyReference() + ") was not compiled");
                }

                return Ognl.getValue(expression, ognlContext, source);
            }
        } catch (Exception e) {
            throw new PropertyMappingException(property, source, "Could not get value from source object using eval(" + evaluation.getPropertyReference() + ")", e);
        }
    }

}
