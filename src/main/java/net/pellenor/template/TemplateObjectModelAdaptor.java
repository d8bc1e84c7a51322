package net.pellenor.template;

import org.stringtemplate.v4.misc.ObjectModelAdaptor;

/**
 * Model adaptor for all objects that have no adaptor of their own: properties are read through
 * their getters.
 */
public class TemplateObjectModelAdaptor extends ObjectModelAdaptor {
}
