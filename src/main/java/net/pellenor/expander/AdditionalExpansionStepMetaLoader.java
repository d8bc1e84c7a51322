package net.pellenor.expander;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.pellenor.common.GlobPattern;
import net.pellenor.elements.AdditionalExpansionStepComposite;
import net.pellenor.expansion.ExpansionConfigurationComposite;
import net.pellenor.expansion.ExpansionResourceComposite;
import net.pellenor.expansion.ExpansionSettingsComposite;
import net.pellenor.projection.ElementOption;

/**
 * Loads &quot;additional expansion step&quot; extension point definitions.
 */
public class AdditionalExpansionStepMetaLoader {
	/**
	 * The cache is static and keyed by configuration, so it is shared by every caller in the JVM
	 * and its use is not synchronized.
	 */
	private static final Map<ExpansionConfigurationComposite, List<AdditionalExpansionStepComposite>> cache = new HashMap<>();
	/**
	 * This flag is set once any configuration has been loaded and stays set until clearCache.
	 */
	private static boolean isCacheLoaded = false;

	/**
	 * Loads &quot;additional expansion step&quot; extension point definitions (cached per configuration).
	 *
	 * @param expansionConfiguration Not 'null' configuration object.
	 * @return A list of objects, without the excluded expansion steps.
	 */
	public static List<AdditionalExpansionStepComposite> loadExpansionSteps(ExpansionConfigurationComposite expansionConfiguration) {
		// The loader runs only once per configuration; later calls return the same list, so
		// callers must not modify it.
		return cache.computeIfAbsent(expansionConfiguration, expansionConfig -> {
			isCacheLoaded = true;

			ArrayList<AdditionalExpansionStepComposite> additionalExpansionSteps = new ArrayList<>(
					loadExpansionStepsFromResources(expansionConfiguration.getExpansionSettings()
							.getExpansionResources()));
			return filterExcludedExpansionSteps(additionalExpansionSteps, expansionConfiguration);
		});
	}

	/**
	 * Loads additional expansion steps from the expansion resources.
	 * @param resources Given expansion resources.
	 * @return A list of related extension points.
	 */
	public static List<AdditionalExpansionStepComposite> loadExpansionStepsFromResources(List<ExpansionResourceComposite> resources) {
		ArrayList<AdditionalExpansionStepComposite> additionalExpansionSteps = new ArrayList<>();

		for (ExpansionResourceComposite resource: resources) {
			additionalExpansionSteps.addAll(resource.getAdditionalExpansionSteps());
		}

		return additionalExpansionSteps;
	}

	/**
	 * Removes the expansion steps whose qualified name matches the "excludeExpansionSteps" glob option.
	 */
	private static List<AdditionalExpansionStepComposite> filterExcludedExpansionSteps(
			List<AdditionalExpansionStepComposite> expansionSteps,
			ExpansionConfigurationComposite expansionConfiguration) {
		ExpansionSettingsComposite expansionSettings = expansionConfiguration.getExpansionSettings();
		// When the option is set, its value is cast to String as a glob pattern.
		ElementOption<?> excludeExpansionSteps = expansionSettings.getOption("excludeExpansionSteps");

		if (excludeExpansionSteps.isEmpty()) {
			return expansionSteps;
		}

		String excludePattern = (String) excludeExpansionSteps.getValue();
		Pattern pattern = GlobPattern.compilePattern(excludePattern);

		ArrayList<AdditionalExpansionStepComposite> filteredExpansionSteps = new ArrayList<>();

		for (AdditionalExpansionStepComposite expansionStep: expansionSteps) {
			// Steps are matched on their qualified name, the same "package.Name" form used to load
			// the implementation class.
			if (!pattern.matcher(expansionStep.getPackageName()+"."+expansionStep.getName()).matches()) {
				filteredExpansionSteps.add(expansionStep);
			}
		}

		return filteredExpansionSteps;
	}

	/**
	 * Whether the cache is populated.
	 *
	 * Can be used to optimize on a single ExpansionConfigurationComposite.
	 */
	public static boolean hasCachedExpansionSteps() {
		return isCacheLoaded;
	}

	/**
	 * Clears the loaded &quot;additional expansion step&quot; extension points.
	 */
	public static void clearCache() {
		cache.clear();
		isCacheLoaded = false;
	}
}
