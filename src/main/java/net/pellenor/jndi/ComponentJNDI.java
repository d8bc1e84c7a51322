/*
 * Maps component element names to JNDI names and performs JNDI lookups, keeping one cached
 * instance per component name. Creating an instance fetches the component's metadata from
 * ComponentMetaDataRegister and builds a JNDINameGenerator from the default application server and
 * the deployment name. Each name getter resolves a data, task, flow or resource definition by
 * name, throws UnknownElementException when it is absent, and passes the definition to the
 * generator for its remote or local form. Lookups share an InitialContext that each instance
 * creates on first use.
 */
package net.pellenor.jndi;

import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import net.pellenor.metadata.ComponentMetaDataRegister;
import net.pellenor.metadata.DataElementDef;
import net.pellenor.metadata.FlowElementDef;
import net.pellenor.metadata.IComponentMetaData;
import net.pellenor.metadata.IElementDef;
import net.pellenor.metadata.ResourceDef;
import net.pellenor.metadata.TaskElementDef;
import net.dradarex.util.Options;

public class ComponentJNDI {

    /**
     * A plain HashMap, checked and written only in the synchronised getComponentJNDI.
     */
    private static Map<String, ComponentJNDI> componentJNDIMap = new HashMap<>();

    private JNDINameGenerator jndiNameGenerator;

    private IComponentMetaData componentMetaData;

    private Context initialContext;

    /**
     * If the constructor throws because metadata is missing, nothing is stored, so a later call
     * for the same name tries again; a successful instance is returned for every later call.
     */
    public static synchronized ComponentJNDI getComponentJNDI(String componentName) {
        if (!componentJNDIMap.containsKey(componentName)) {
            componentJNDIMap.put(componentName, new ComponentJNDI(componentName));
        }
        return componentJNDIMap.get(componentName);
    }

    /**
     * Metadata must be resolved first because the name generator is built from its deployment
     * name.
     */
    private ComponentJNDI(String componentName) {
        this.componentMetaData = getComponentMetaData(componentName);
        this.jndiNameGenerator = JNDINameGenerator.createNameGenerator(JNDINameGenerator.getDefaultApplicationServer(),
                        this.componentMetaData.getDeploymentName());
    }

    /**
     * Unlike the name getters below, a missing component raises a plain RuntimeException, which
     * fails construction.
     */
    private IComponentMetaData getComponentMetaData(String componentName) {
        Options.Option<IComponentMetaData> optComponentMetaData = ComponentMetaDataRegister.getComponentMetaDataRegister()
                        .getComponentMetaData(componentName);
        if (optComponentMetaData.isEmpty()) {
            throw new RuntimeException("Component meta data for component '" + componentName + "' not found");
        }
        return optComponentMetaData.getValue();
    }

    /**
     * The context is created on the first call and then reused; if construction throws
     * NamingException, the field stays null and the next call tries again.
     */
    public Context createInitialContext() throws NamingException {
        if (this.initialContext == null) {
            this.initialContext = new InitialContext();
        }
        return this.initialContext;
    }

    /**
     * The cast to T is unchecked, so a mismatched type fails with ClassCastException where the
     * caller assigns the result, not here.
     */
    public <T> T lookupRemote(String remoteName) throws NamingException {
        return (T) this.createInitialContext().lookup(remoteName);
    }

    /**
     * Performs the same lookup as lookupRemote on the shared context; the two differ only in which
     * kind of name the caller passes.
     */
    public <T> T lookupLocal(String localName) throws NamingException {
        return (T) this.createInitialContext().lookup(localName);
    }

    public String getDataRemoteName(String elementName) {
        return this.getRemoteName(this.getDataElementRef(elementName));
    }

    public String getDataLocalName(String elementName) {
        return this.getLocalName(this.getDataElementRef(elementName));
    }

    public String getTaskRemoteName(String elementName) {
        return this.getRemoteName(this.getTaskElementRef(elementName));
    }

    public String getTaskLocalName(String elementName) {
        return this.getLocalName(this.getTaskElementRef(elementName));
    }

    public String getFlowRemoteName(String elementName) {
        return this.getRemoteName(this.getFlowElementRef(elementName));
    }

    public String getResourceLocalName(String elementName) {
        return this.getLocalName(this.getResourceRef(elementName));
    }

    public String getResourceRemoteName(String elementName) {
        return this.getRemoteName(this.getResourceRef(elementName));
    }

    public String getFlowLocalName(String elementName) {
        return this.getLocalName(this.getFlowElementRef(elementName));
    }

    /**
     * Callers that already hold an element definition can use this and getLocalName directly,
     * skipping the name-based metadata search.
     */
    public String getRemoteName(IElementDef elementDef) {
        return this.jndiNameGenerator.getRemoteName(elementDef);
    }

    public String getLocalName(IElementDef elementDef) {
        return this.jndiNameGenerator.getLocalName(elementDef);
    }

    /**
     * The first argument to UnknownElementException names the element kind, so each of the four
     * resolvers reports which kind of lookup failed.
     */
    private DataElementDef getDataElementRef(String elementName) {
        Options.Option<DataElementDef> dataElementDef = this.componentMetaData.getDataElementDef(elementName);
        if (dataElementDef.isEmpty()) {
            throw new UnknownElementException("dataElement", elementName, this.componentMetaData);
        }
        return dataElementDef.getValue();
    }

    private TaskElementDef getTaskElementRef(String elementName) {
        Options.Option<TaskElementDef> taskElementDef = this.componentMetaData.getTaskElementDef(elementName);
        if (taskElementDef.isEmpty()) {
            throw new UnknownElementException("taskElement", elementName, this.componentMetaData);
        }
        return taskElementDef.getValue();
    }

    private FlowElementDef getFlowElementRef(String elementName) {
        Options.Option<FlowElementDef> flowElementDef = this.componentMetaData.getFlowElementDef(elementName);
        if (flowElementDef.isEmpty()) {
            throw new UnknownElementException("flowElement", elementName, this.componentMetaData);
        }
        return flowElementDef.getValue();
    }

    private ResourceDef getResourceRef(String elementName) {
        Options.Option<ResourceDef> resourceDef = this.componentMetaData.getResourceDef(elementName);
        if (resourceDef.isEmpty()) {
            throw new UnknownElementException("resource", elementName, this.componentMetaData);
        }
        return resourceDef.getValue();
    }
}
