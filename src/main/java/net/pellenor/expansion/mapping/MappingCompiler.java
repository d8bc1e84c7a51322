/*
 * Replaces the expression text of a parsed mapping with parsed OGNL expression trees by walking
 * the property tree depth-first. compile sets the mapping's compiled flag, so a second call
 * returns at once. compileProperty recurses into list, group and conditional-value children.
 * compileEvaluation stores the parsed tree on each Evaluation and skips any Evaluation that
 * already holds one, so an Evaluation shared between mappings is parsed once.
 */
package net.pellenor.expansion.mapping;

import java.util.List;

import ognl.Ognl;
import ognl.OgnlException;

public class MappingCompiler {
	public void compile(Mapping mapping) throws MappingException {
		if (mapping.isCompiled()) {
			return;
		}
		compileProperties(mapping.getProperties());
		mapping.setCompiled(true);
	}

	private void compileProperties(List<Property> properties) {
		for (Property property : properties) {
			compileProperty(property);
		}
	}

	private void compileProperty(Property property) {
		try {
			// This check stands outside the else-if chain below, so a property that is both
			// Evaluable and a container kind gets its own eval compiled as well as its nested
			// parts.
			if ( property instanceof Evaluable) {
				compileEvaluable((Evaluable) property);
			}

			if (property instanceof AssertProperty) {
				compileEvaluable(((AssertProperty) property).getCondition());
			} else if (property instanceof ListProperty) {
				compileEvaluation(((ListProperty) property).getUnique());
				compileEvaluable(((ListProperty) property).getFilter());
				compileProperties(((ListProperty) property).getProperties());
			} else if (property instanceof GroupProperty) {
				compileEvaluable(((GroupProperty) property).getCondition());
				compileProperties(((GroupProperty) property).getProperties());
			} else if (property instanceof ConditionalValueProperty) {
				for (ValueOptionProperty option : ((ConditionalValueProperty) property).getOptions()) {
					compileProperty(option);
					compileEvaluable(option.getCondition());
				}
			}
		} catch (PropertyMappingException e) {
			throw e;
		} catch (Exception e) {
			throw new PropertyMappingException(property, "Could not compile property", e);
		}
	}

	private void compileEvaluable(Evaluable evaluable) {
		compileEvaluation(evaluable.getEval());
	}

	private void compileEvaluation(Evaluation evaluation) {
		// A list's unique evaluation is set only when its attribute is present, so it arrives here
		// as null otherwise and is skipped.
		if (evaluation != null) {
			if (evaluation.getExpression() == null) {
				String propertyReference = evaluation.getPropertyReference();
				try {
					// Parse & cache
					Object expression = Ognl.parseExpression(propertyReference);
					evaluation.setExpression(expression);
				} catch (OgnlException e) {
					// On a parse failure the expression stays null, so a later compile attempt
					// would try this reference again.
					throw new MappingException("Could not compile expression '" + propertyReference + "'", e);
				}
			}
		}
	}
}
