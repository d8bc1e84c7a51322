/*
 * Parses a mapping XML file into a tree of Property objects. read loads the DOM and walks the
 * element children of the root element, and parseProperty maps each tag to a property type,
 * recursing into list and group bodies. An include element loads another file through
 * MappingFactory, so that file is compiled and possibly cached, and its top-level properties are
 * spliced in at the include's position. Each property gets a parent link, and attribute strings
 * become Evaluation objects, which are split on "=" into comparisons when the single-equals flag
 * is on.
 */
package net.pellenor.expansion.mapping;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.pellenor.context.SystemContext;
import net.dradarex.xml.DocumentReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class MappingReader {
	private final URL source;
	private final MappingProperty mappingProperty;
	/**
	 * Read once when the class loads and false by default; it changes how every eval, if, filter
	 * and unique string is parsed.
	 */
	public static boolean USE_SINGLE_EQUALS_COMPARATOR = 
			SystemContext.getPropertyFlag("expanders.mappingReader.useSingleEqualsComparator", false);

	MappingReader(MappingProperty fileProperty) {
		mappingProperty = fileProperty;
		// The MappingProperty becomes the parent of every top-level property parsed from this
		// file.
		this.source = fileProperty.getUrl();
	}

	Mapping read() {
		try {
			Document document = readDocument(source);
			Element documentElement = document.getDocumentElement();
			return parseMapping(documentElement);
		} catch (Exception e) {
			// Any failure, including one from a nested include, is wrapped with this file's URL,
			// so a nested include yields a chain of causes, one per file.
			throw new IllegalStateException("Cannot read mapping xml "+source, e);
		}
	}

	private Document readDocument(URL source) {
		return new DocumentReader().readDocument(new InputSource(source.toString()));
	}

	private Mapping parseMapping(Element element) {
		Mapping mapping = new Mapping();
		mapping.setProperties(parseProperties(element, mappingProperty));
		return mapping;
	}

	private ArrayList<Property> parseProperties(Element element, Property parentProperty) {
		NodeList childNodes = element.getChildNodes();
		ArrayList<Property> properties = new ArrayList<>();
		// The index is advanced inside the body; only element nodes are handled, so whitespace
		// text and comments between tags are skipped.
		for (int i = 0; i < childNodes.getLength();) {
			Node node = childNodes.item(i++);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				parseElement((Element) node, properties, parentProperty);
			}
		}
		return properties;
	}

	private void parseElement(Element childElement, ArrayList<Property> properties, Property parentProperty) {
		if (childElement.getTagName().equals("include")) {
			// An include contributes the included file's top-level properties directly to this
			// list, not a wrapper property.
			properties.addAll(parseInclude(childElement, parentProperty));
		} else {
			Property property = parseProperty(childElement);
			// The parent is set here rather than in the parse methods, so all tags get it the same
			// way.
			property.setParentProperty(parentProperty);
			properties.add(property);
		}
	}

	private List<Property> parseInclude(Element includeElement, Property parentProperty) {
		String path = includeElement.getAttribute("path");
		IncludeProperty includeProperty = new IncludeProperty();
		includeProperty.setPath(path);
		includeProperty.setParentProperty(parentProperty);
		try {
			URL url;
			// A leading slash resolves from the classpath root through Class.getResource; any
			// other path resolves against this file's URL, e.g. "common.xml" included from
			// ".../mappings/main.xml" becomes ".../mappings/common.xml".
			if (path.startsWith("/")) {
				url = getClass().getResource(path);
				if (url  == null) {
					// This prevents NullPointerException being thrown by MappingFactory.getMapping(...).
					throw new IllegalStateException("Failed to find included mapping file '"+path+"' ");
				}
			} else {
				url = new URL(source, path);
			}
			MappingProperty includedFileProperty = new MappingProperty();
			includedFileProperty.setUrl(url);
			// Parent the included file on the include property so its origin can be traced.
			includedFileProperty.setParentProperty(includeProperty);
			// This goes through MappingFactory, so with the cache on, every file that includes the
			// same URL gets the same property objects, and the loop below leaves them parented on
			// the most recent include.
			Mapping includedMapping = new MappingFactory().getMapping(url);
			List<Property> properties = includedMapping.getProperties();
			for (Property property : properties) {
				// Set the included properties' parent to the included file property.
				property.setParentProperty(includedFileProperty);
			}
			return properties;
		} catch (MalformedURLException e) {
			throw new IllegalStateException("Could not read included file '" + path + "'", e);
		}
	}

	private Property parseProperty(Element propertyElement) {
		String tagName = propertyElement.getTagName();
		// include is handled before this point, so it never reaches this dispatch; any tag not
		// listed here fails the whole read.
		if (tagName.equals("let")) {
			return parseLetProperty(propertyElement);
		} else if (tagName.equals("list")) {
			return parseListProperty(propertyElement);
		} else if (tagName.equals("value")) {
			return parseValueProperty(propertyElement);
		} else if (tagName.equals("assert")) {
			return parseAssertProperty(propertyElement);
		} else if (tagName.equals("conditionalValue")) {
			return parseConditionalValueProperty(propertyElement);
		} else if (tagName.equals("group")) {
			return parseGroupProperty(propertyElement);
		} else {
			throw new IllegalStateException("Unknown property '"+tagName+"'");
		}
	}

	private LetProperty parseLetProperty(Element propertyElement) {
		LetProperty letProperty = new LetProperty();
		// DOM getAttribute returns an empty string for a missing attribute, so an absent name or
		// eval becomes "" here rather than null.
		letProperty.setName(propertyElement.getAttribute("name"));
		letProperty.setEval(parseEvaluation(propertyElement.getAttribute("eval")));
		return letProperty;
	}

	private ValueProperty parseValueProperty(Element propertyElement) {
		ValueProperty valueProperty = new ValueProperty();
		valueProperty.setName(propertyElement.getAttribute("name"));
		valueProperty.setEval(parseEvaluation(propertyElement.getAttribute("eval")));
		return valueProperty;
	}

	private AssertProperty parseAssertProperty(Element propertyElement) {
		AssertProperty assertProperty = new AssertProperty();
		assertProperty.setName(propertyElement.getAttribute("name"));
		assertProperty.setMessage(propertyElement.getAttribute("message"));
		// The assert's message doubles as the condition description; the condition is never
		// inverted and never marked undefined.
		PropertyCondition condition = new PropertyCondition(assertProperty.getMessage());
		condition.setInverted(false);
		condition.setEval(parseEvaluation(propertyElement.getAttribute("eval")));
		assertProperty.setCondition(condition);
		return assertProperty;
	}

	private ConditionalValueProperty parseConditionalValueProperty(Element propertyElement) {
		ConditionalValueProperty conditionalValueProperty = new ConditionalValueProperty();
		conditionalValueProperty.setName(propertyElement.getAttribute("name"));
		NodeList childNodes = propertyElement.getChildNodes();
		List<ValueOptionProperty> properties = new ArrayList<>();
		// Each child element becomes an option whatever its tag name, and options keep their
		// document order.
		for (int i = 0; i < childNodes.getLength();) {
			Node node = childNodes.item(i++);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				ValueOptionProperty property = parseValueOptionProperty((Element) node, conditionalValueProperty);
				property.setParentProperty(conditionalValueProperty);
				properties.add(property);
			}
		}
		conditionalValueProperty.setOptions(properties);
		return conditionalValueProperty;
	}

	private ValueOptionProperty parseValueOptionProperty(Element propertyElement, ConditionalValueProperty conditionalValueProperty) {
		ValueOptionProperty valueOptionProperty = new ValueOptionProperty();
		// An option with neither if nor ifnot gets an undefined condition with a null eval.
		valueOptionProperty.setCondition(parseCondition("condition of option of conditionalValueProperty '"+conditionalValueProperty.getName()+"'", propertyElement, "if", "ifnot"));
		valueOptionProperty.setEval(parseEvaluation(propertyElement.getAttribute("eval")));
		return valueOptionProperty;
	}

	private ListProperty parseListProperty(Element propertyElement) {
		ListProperty listProperty = new ListProperty();
		listProperty.setName(propertyElement.getAttribute("name"));
		listProperty.setEval(parseEvaluation(propertyElement.getAttribute("eval")));
		listProperty.setParam(propertyElement.getAttribute("param"));
		// filter takes priority over filternot when both are present, as parseCondition checks the
		// truthy attribute first.
		listProperty.setFilter(parseCondition("filter of listProperty '"+listProperty.getName()+"'", propertyElement, "filter", "filternot"));
		// Only the exact text "true" enables reversal, so "TRUE", "yes" or a missing attribute all
		// give false.
		listProperty.setReversed(parseBoolean(propertyElement.getAttribute("reversed")));
		// unique is left null when the attribute is absent, and MappingCompiler skips a null
		// evaluation.
		if (propertyElement.hasAttribute("unique")) {
			listProperty.setUnique(parseEvaluation(propertyElement.getAttribute("unique")));
		}
		// The list's body is parsed with the list as the parent of each child.
		listProperty.setProperties(parseProperties(propertyElement, listProperty));
		return listProperty;
	}

	private GroupProperty parseGroupProperty(Element propertyElement) {
		GroupProperty groupProperty = new GroupProperty();
		groupProperty.setName(propertyElement.getAttribute("name"));
		groupProperty.setCondition(parseCondition("condition of groupProperty '"+groupProperty.getName()+"'", propertyElement, "if", "ifnot"));
		groupProperty.setProperties(parseProperties(propertyElement, groupProperty));
		return groupProperty;
	}

	private Evaluation parseEvaluation(String value) {
		if (USE_SINGLE_EQUALS_COMPARATOR) {
			// With the flag on, "status = 'open'" becomes ComparisonEvaluation("status",
			// "'open'"); only the first two pieces of the split are read.
			if (value.contains("=")) {
				String[] expressions = value.split("=");
				return new ComparisonEvaluation(expressions[0].trim(), expressions[1].trim());
			} 
		}
		return new PropertyEvaluation(value);
	}

	private PropertyCondition parseCondition(String description, Element propertyElement, String truthyAttribute, String falsyAttribute) {
		PropertyCondition condition = new PropertyCondition(description);
		// When both attributes are present, the truthy one wins and the falsy one is ignored.
		if (propertyElement.hasAttribute(truthyAttribute)) {
			condition.setEval(parseEvaluation(propertyElement.getAttribute(truthyAttribute)));
			condition.setInverted(false);
		} else if (propertyElement.hasAttribute(falsyAttribute)) {
			condition.setEval(parseEvaluation(propertyElement.getAttribute(falsyAttribute)));
			condition.setInverted(true);
		} else {
			// The eval stays null here, and the compiler skips null evaluations.
			condition.setUndefined(true);
		}
		return condition;
	}

	private boolean parseBoolean(String value) {
		return value != null && value.equals("true");
	}
}
