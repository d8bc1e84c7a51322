package net.pellenor.expander;

import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.expansion.runner.ExpansionException;

/**
 * Implements extension point for Pellenor called &quot;additional expansion step&quot;. See {@link AdditionalExpansionStepImplementation} as well.
 */
public class AdditionalExpansionStep {
	private final AdditionalExpansionStepComposite expansionStepComposite;

	private final CompositeExpansionContext expansionContext;

	public AdditionalExpansionStep(AdditionalExpansionStepComposite expansionStepComposite,
			CompositeExpansionContext expansionContext) {
		this.expansionStepComposite = expansionStepComposite;
		this.expansionContext = expansionContext;
	}

	/**
	 * Instantiates extension point implementation based on the &quot;additional expansion step&quot; definition.
	 * @return An instance of the implementation.
	 */
	public AdditionalExpansionStepImplementation<CompositeExpansionContext> getImplementation() {
		// The class to load is the definition's package name and name joined by a dot, e.g.
		// package "a.b" and name "Step" give "a.b.Step".
		String implName = expansionStepComposite.getPackageName()+"."+expansionStepComposite.getName();

		try {
			// Loading through the context class loader lets implementations live on the thread's
			// classpath rather than only this class's loader.
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			// Throws CNFE.
			Class<?> implClass = classLoader.loadClass(implName);

			// Throws IllegalAccessException or InstantiationException
			Object implementation = implClass.newInstance();

			// The instanceof check only covers the raw interface, so the type argument in the cast
			// below is unchecked.
			if (!(implementation instanceof AdditionalExpansionStepImplementation)) {
				throw new ExpansionException("Expansion step '"+implName+"' should implement the ExpansionStepImplementation interface");
			}

			return (AdditionalExpansionStepImplementation<CompositeExpansionContext>) implementation;
		}
		catch (ClassNotFoundException e) {
			// Each reflective failure is rethrown as an ExpansionException carrying the class
			// name, so callers handle a single exception type.
			throw new ExpansionException("Cannot find implementation for expansion step '" + implName + "'", e);
		}
		catch (InstantiationException e) {
			throw new ExpansionException("Expansion step '" + implName + "' should have a default constructor", e);
		}
		catch (IllegalAccessException e) {
			throw new ExpansionException("Expansion step '" + implName + "' should expose its default constructor", e);
		}
	}

	/**
	 * Include or exclude the additional expansion step from expansion.
	 *
	 * @return True if the step should be performed during expansion, false if not.
	 */
	public boolean isApplicable() {
		// Applicability is decided outside this class, by IsApplicableMapper.
		return new IsApplicableMapper().isApplicable(this);
	}

	/**
	 * @return Composite that defines the additional expansion step.
	 */
	public AdditionalExpansionStepComposite getExpansionStepComposite() {
		return expansionStepComposite;
	}

	/**
	 * @return the extracted data elements and contextual info about the expansion.
	 */
	public CompositeExpansionContext getExpansionContext() {
		return expansionContext;
	}

	@Override
	public String toString() {
		// This reads the expansion source through the context, so a null context makes toString
		// throw.
		return "AdditionalExpansionStep{" +
				"expansionStepComposite=" + expansionStepComposite +
				", source=" + getExpansionContext().getExpansionSource() +
				'}';
	}
}
