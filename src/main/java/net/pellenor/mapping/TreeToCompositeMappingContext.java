package net.pellenor.mapping;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import net.dradarex.xml.DocumentReader;
import net.pellenor.elements.ExpandableElementComposite;
import net.pellenor.elements.ExpansionOptionComposite;
import net.pellenor.elements.ExpansionOptionTypeComposite;
import net.pellenor.expansion.DataRegistryComposite;
import net.pellenor.projection.CompositeProjection;
import net.pellenor.sys.DataRef;
import net.pellenor.sys.ParameterContext;

/**
 * Reads XML elements into trees and composites, and writes trees back as XML, by one convention:
 * a property x is an attribute x="..." or a child element &lt;x&gt;; a list property xs has one
 * child element &lt;x&gt; per item. A child with attributes or children of its own is a nested
 * object, which gets its parent set in the first unset property of the parent's type. Plain text
 * for a property of a composite type is a reference, resolved once a whole input is read: to the
 * composite of that type whose name, qualified name or DataRef text equals it, first among the
 * composites of the same input, then in the data registry. Fields are set directly, so the
 * classes need no setters for what is only read from XML.
 */
public class TreeToCompositeMappingContext {

	public TreeToCompositeMappingContext() {
	}

	/**
	 * Reading takes nothing from the context of the parameter.
	 */
	public static TreeToCompositeMappingContext from(ParameterContext<?> parameter) {
		return new TreeToCompositeMappingContext();
	}

	/**
	 * One element to read into an object of the given class; the source names the file in errors.
	 */
	public static class Input {
		private final Element element;
		private final Class<?> type;
		private final String source;

		public Input(Element element, Class<?> type, String source) {
			this.element = element;
			this.type = type;
			this.source = source;
		}
	}

	public <T> T readTree(File file, Class<T> type) {
		return readTree(new DocumentReader().readFromFile(file).getDocumentElement(), type);
	}

	public <T> T readTree(InputStream inputStream, Class<T> type) {
		return readTree(new DocumentReader().readDocument(new InputSource(inputStream)).getDocumentElement(), type);
	}

	/**
	 * Reads an element that holds no references.
	 */
	public <T> T readTree(Element element, Class<T> type) {
		// No registry here, so every reference must resolve among this element's own composites.
		return type.cast(readComposites(List.of(new Input(element, type, element.getOwnerDocument().getDocumentURI())), null).get(0));
	}

	/**
	 * Reads every input, resolves the references among them and against the registry (which may be
	 * null), and gives every composite its DataRef. The objects come in the order of the inputs.
	 */
	public List<Object> readComposites(List<Input> inputs, DataRegistryComposite registry) {
		// A fresh Reading per call: references resolve only across the inputs of this call.
		Reading reading = new Reading(registry);
		List<Object> objects = new ArrayList<>();
		for (Input input : inputs) {
			objects.add(reading.readObject(input.element, input.type, null, input.source));
		}
		// After every input is read, so a reference may name a composite from a later input.
		reading.resolveReferences();
		return objects;
	}

	/**
	 * Maps a tree to a composite of the given class: the tree is written as XML and read back as
	 * the composite, so its texts become references resolved against the registry.
	 */
	public <C> C toComposite(Object tree, Class<C> type, String source, DataRegistryComposite registry) {
		Element element = toElement(tree, newDocument(), "tree");
		return type.cast(readComposites(List.of(new Input(element, type, source)), registry).get(0));
	}

	/**
	 * Writes the non-null properties of an object as child elements, in the order of its fields.
	 */
	public Element toElement(Object object, Document document, String tagName) {
		Element element = document.createElement(tagName);
		for (Field field : fields(object.getClass())) {
			Object value = get(field, object);
			if (value instanceof List) {
				// A list field xs writes items as <x>, e.g. expanderFeatures as expanderFeature; a
				// name without a trailing s is kept.
				String itemName = field.getName().endsWith("s") ? field.getName().substring(0, field.getName().length() - 1) : field.getName();
				for (Object item : (List<?>) value) {
					// Items must not be null: toElement needs a class to list fields.
					element.appendChild(toValueElement(item, document, itemName));
				}
			} else if (value != null) {
				element.appendChild(toValueElement(value, document, field.getName()));
			}
		}
		return element;
	}

	public Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private Element toValueElement(Object value, Document document, String tagName) {
		// Only these are written as text; any other value, composites included, becomes a nested
		// element of its own fields.
		if (value instanceof String || value instanceof Boolean || value instanceof Number) {
			Element element = document.createElement(tagName);
			element.setTextContent(value.toString());
			return element;
		}
		return toElement(value, document, tagName);
	}

	/**
	 * The state of one reading: the composites created, their parents and the references still to
	 * resolve.
	 */
	private static class Reading {
		private final DataRegistryComposite registry;
		/**
		 * In reading order; find returns the first match, so on a name clash the earlier composite
		 * wins.
		 */
		private final List<CompositeProjection> created = new ArrayList<>();
		private final Map<Object, CompositeProjection> parents = new IdentityHashMap<>();
		private final List<Reference> references = new ArrayList<>();

		Reading(DataRegistryComposite registry) {
			this.registry = registry;
		}

		Object readObject(Element element, Class<?> type, Object parent, String source) {
			Object object = newInstance(type);
			List<String> present = new ArrayList<>();
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node attribute = attributes.item(i);
				// present records explicitly given properties so the parent is never put in one of
				// them.
				present.add(setProperty(object, attribute.getNodeName(), null, attribute.getNodeValue(), source));
			}
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					Element child = (Element) node;
					present.add(setProperty(object, child.getTagName(), child, child.getTextContent(), source));
				}
			}
			// An option given no type gets a new type named after the option.
			if (object instanceof ExpansionOptionComposite && ((ExpansionOptionComposite) object).getExpansionOptionType() == null) {
				ExpansionOptionTypeComposite optionType = new ExpansionOptionTypeComposite();
				optionType.setName(((ExpansionOptionComposite) object).getName());
				((ExpansionOptionComposite) object).setExpansionOptionType(optionType);
			}
			if (parent != null) {
				// Declaration order decides, superclass fields first: an earlier field typed
				// CompositeProjection takes the parent before a more specific one.
				for (Field field : fields(type)) {
					if (field.getType().isInstance(parent) && !present.contains(field.getName()) && get(field, object) == null) {
						set(field, object, parent);
						break;
					}
				}
			}
			if (object instanceof CompositeProjection) {
				created.add((CompositeProjection) object);
				// Recorded only for a composite parent; this entry makes the DataRef parent::name
				// and keeps joinParents from joining it again.
				if (parent instanceof CompositeProjection) {
					parents.put(object, (CompositeProjection) parent);
				}
			}
			return object;
		}

		/**
		 * Sets the property named by an attribute or child element; returns the field name, or
		 * the given name when the object has no such property (it is then left out).
		 */
		@SuppressWarnings("unchecked")
		private String setProperty(Object object, String name, Element child, String text, String source) {
			Field field = findField(object.getClass(), name);
			if (field == null) {
				// An element <x> fills a list field xs; a non-list field named xs is not used.
				field = findField(object.getClass(), name + "s");
				if (field == null || !List.class.isAssignableFrom(field.getType())) {
					return name;
				}
			}
			if (List.class.isAssignableFrom(field.getType())) {
				List<Object> list = (List<Object>) get(field, object);
				if (list == null) {
					list = new ArrayList<>();
					set(field, object, list);
				}
				// Needs a declared class argument such as List<FeatureComposite>; a raw or
				// wildcard list fails this cast.
				Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				int index = list.size();
				List<Object> items = list;
				// Reserve the slot first so a reference resolved later lands at the same index and
				// item order follows the XML.
				list.add(null);
				items.set(index, readValue(itemType, child, text, object, source, value -> items.set(index, value)));
			} else {
				// For a reference the field is set to null now and filled by the setter later.
				Field target = field;
				set(field, object, readValue(field.getType(), child, text, object, source, value -> set(target, object, value)));
			}
			return field.getName();
		}

		private Object readValue(Class<?> type, Element child, String text, Object owner, String source, Consumer<Object> setter) {
			if (type == String.class || type == Object.class) {
				return text;
			} else if (type == boolean.class || type == Boolean.class) {
				// Anything but "true", in any case, reads as false.
				return Boolean.parseBoolean(text.trim());
			} else if (type == int.class || type == Integer.class) {
				return Integer.parseInt(text.trim());
			} else if (child != null && (child.hasAttributes() || hasChildElements(child))) {
				return readObject(child, type, owner, source);
			} else if (CompositeProjection.class.isAssignableFrom(type)) {
				// Placeholder null now; the setter fills the field or list slot once resolved.
				references.add(new Reference(type, text.trim(), source, setter));
				return null;
			}
			throw new IllegalArgumentException("Cannot read '" + text + "' as " + type.getSimpleName() + " in " + source);
		}

		/**
		 * References are first resolved by name, which needs no DataRef; the rest by DataRef
		 * text once the DataRefs are given, which for some depends on the first ones.
		 */
		void resolveReferences() {
			resolve(false);
			// Given again at the end, since joinParents can change names.
			assignDataRefs();
			resolve(true);
			// Only the first unresolved reference is reported.
			if (!references.isEmpty()) {
				Reference reference = references.get(0);
				throw new IllegalArgumentException("Unresolved reference '" + reference.text + "' to a "
						+ reference.type.getSimpleName() + " in " + reference.source);
			}
			// Needs resolved references, as the parent is found through a referencing field.
			joinParents();
			assignDataRefs();
		}

		/**
		 * A model element read on its own joins, once, the container list that its expandable
		 * element names on the parent it refers to, and is named after that parent as a nested
		 * one is.
		 */
		@SuppressWarnings("unchecked")
		private void joinParents() {
			// Without a registry there are no expandable elements, so nothing is joined.
			if (registry == null) {
				return;
			}
			for (ExpandableElementComposite expandableElement : registry.getComposites(ExpandableElementComposite.class)) {
				for (CompositeProjection composite : created) {
					if (expandableElement.getContainerField() == null || parents.containsKey(composite)
							|| !typeName(composite).equals(expandableElement.getName())) {
						continue;
					}
					for (Field field : fields(composite.getClass())) {
						Object parent = get(field, composite);
						// Every field holding such a parent counts; the last one found stays as
						// parent.
						if (parent instanceof CompositeProjection && typeName(parent).equals(expandableElement.getParentElement().getName())) {
							// The parent must have the container field holding a list, else this
							// fails.
							List<Object> container = (List<Object>) get(findField(parent.getClass(), expandableElement.getContainerField()), parent);
							if (!container.contains(composite)) {
								container.add(composite);
							}
							parents.put(composite, (CompositeProjection) parent);
						}
					}
				}
			}
		}

		private void resolve(boolean byDataRef) {
			List<Reference> unresolved = new ArrayList<>();
			for (Reference reference : references) {
				// Composites of this reading shadow registry ones with the same text.
				CompositeProjection target = find(created, reference, byDataRef);
				if (target == null && registry != null) {
					target = find(registry.getComposites(CompositeProjection.class), reference, byDataRef);
				}
				if (target != null) {
					reference.setter.accept(target);
				} else {
					unresolved.add(reference);
				}
			}
			references.clear();
			references.addAll(unresolved);
		}

		private CompositeProjection find(List<CompositeProjection> composites, Reference reference, boolean byDataRef) {
			for (CompositeProjection composite : composites) {
				if (reference.type.isInstance(composite) && (byDataRef
						? reference.text.equals(composite.getDataRef().getName())
						: reference.text.equals(composite.getName()) || reference.text.equals(qualifiedName(composite)))) {
					return composite;
				}
			}
			return null;
		}

		private void assignDataRefs() {
			Map<Object, String> names = new IdentityHashMap<>();
			for (CompositeProjection composite : created) {
				set(findField(CompositeProjection.class, "dataRef"), composite, new DataRef(0L, dataRefName(composite, names), "", "", typeName(composite)));
			}
		}

		/**
		 * parent::name for a nested composite, component::name for one with a component property,
		 * else the name.
		 */
		private String dataRefName(CompositeProjection composite, Map<Object, String> names) {
			// A registry composite keeps the name of its own DataRef.
			if (!created.contains(composite)) {
				return composite.getDataRef().getName();
			}
			String name = names.get(composite);
			if (name == null) {
				CompositeProjection parent = parents.get(composite);
				Field componentField = findField(composite.getClass(), "component");
				Object component = componentField != null ? get(componentField, composite) : null;
				// A parent wins over a component; e.g. P with child c gives P::c, and its child d
				// gives P::c::d.
				if (parent != null) {
					name = dataRefName(parent, names) + "::" + composite.getName();
				} else if (component instanceof CompositeProjection) {
					name = dataRefName((CompositeProjection) component, names) + "::" + composite.getName();
				} else if (component != null) {
					name = component + "::" + composite.getName();
				} else {
					name = composite.getName();
				}
				names.put(composite, name);
			}
			return name;
		}
	}

	private static class Reference {
		private final Class<?> type;
		private final String text;
		private final String source;
		private final Consumer<Object> setter;

		Reference(Class<?> type, String text, String source, Consumer<Object> setter) {
			this.type = type;
			this.text = text;
			this.source = source;
			this.setter = setter;
		}
	}

	private static String qualifiedName(Object object) {
		try {
			// Only a public getQualifiedName counts; without one the result is null, which no text
			// equals.
			return (String) object.getClass().getMethod("getQualifiedName").invoke(object);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/**
	 * The element type of a composite: its class simple name without "Composite".
	 */
	private static String typeName(Object composite) {
		// E.g. FeatureComposite gives Feature; a name without the suffix is kept whole.
		return composite.getClass().getSimpleName().replaceAll("Composite$", "");
	}

	private static boolean hasChildElements(Element element) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The instance fields of the class and its superclasses, superclass fields first.
	 */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<>();
			for (Field field : c.getDeclaredFields()) {
				// dataRef is left out so it is never written to XML nor given the parent.
				if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()
						&& !field.getName().equals("dataRef")) {
					field.setAccessible(true);
					own.add(field);
				}
			}
			// Superclass fields go in front; within one class the order is that of
			// getDeclaredFields, which the API does not specify.
			fields.addAll(0, own);
		}
		return fields;
	}

	private static Field findField(Class<?> type, String name) {
		// Searches from the subclass up, so a subclass field hides one of the same name; static
		// and dataRef fields are found too.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Object newInstance(Class<?> type) {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create a " + type.getName(), e);
		}
	}

	private static Object get(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field field, Object object, Object value) {
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
