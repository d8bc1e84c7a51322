/*
 * Renders one value field through a StringTemplate group file, choosing either its editField or
 * its displayField template. Each render fetches the group from the shared template pool by the
 * file's absolute path, with '$' as both delimiters. It then fills componentName, elementName and
 * fieldName from whichever of the field, connector field or calculated field the value field
 * holds, checked in that order.
 */
package net.pellenor.expander.valueType;

import java.io.File;

import net.pellenor.elements.DataElementComposite;
import net.pellenor.elements.ValueFieldComposite;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.template.TemplateResource;
import net.pellenor.template.TemplateResourcePool;
import net.dradarex.util.StringUtil;

import org.stringtemplate.v4.ST;

public class ValueTypeTemplate {

    private final File templateFile;

    public ValueTypeTemplate(File templateFile) {
        this.templateFile = templateFile;
    }

    public String renderEditField(ValueFieldComposite valueField) {
        return renderField(valueField, "editField");
    }

    public String renderDisplayField(ValueFieldComposite valueField) {
        return renderField(valueField, "displayField");
    }

    private String renderField(ValueFieldComposite valueField, String templateName) {
        // The pool is consulted on every render. With '$' delimiters, attributes appear as $name$
        // inside the .stg file.
        TemplateResource templateResource = TemplateResourcePool.getPool().getTemplate(templateFile.getAbsolutePath(), '$', '$');

        ST subTemplate = templateResource.getStGroup().getInstanceOf(templateName);
        // A group that lacks the requested template fails the expansion instead of rendering
        // nothing.
        if(subTemplate == null) throw new ExpansionException("ValueFieldType template for valueFieldType'" +
                valueField.getValueFieldType().getDataRef() + "' is missing a template (" + templateName + ")");

        return subTemplate
                .add("componentName", getDataElement(valueField).getComponent().getName())
                .add("elementName", StringUtil.firstToLowerCase(getDataElement(valueField).getName()))
                .add("fieldName", getFieldName(valueField))
                .render();
    }

    /**
     * The checks run in the same order as in getDataElement, so the field name and the data
     * element come from the same source. If none of the three is set, the expansion fails.
     */
    private String getFieldName(ValueFieldComposite valueField) {
        if(valueField.getField() != null)
            return valueField.getField().getName();
        if(valueField.getConnectorField() != null)
            return valueField.getConnectorField().getName();
        if(valueField.getCalculatedField() != null)
            return valueField.getCalculatedField().getName();
        throw new ExpansionException("Cannot determine fieldname for " + valueField + "");
    }

    /**
     * A connector field reaches its element through its data command, and a calculated field
     * through its data projection.
     */
    private DataElementComposite getDataElement(ValueFieldComposite valueField) {
        if(valueField.getField() != null)
            return valueField.getField().getDataElement();
        if(valueField.getConnectorField() != null)
            return valueField.getConnectorField().getDataCommand().getDataElement();
        if(valueField.getCalculatedField() != null)
            return valueField.getCalculatedField().getDataProjection().getDataElement();
        throw new ExpansionException("Cannot determine dataElement for " + valueField + "");
    }
}
