/*
 * Expands one artifact: renders it through the expander, records its output and harvest file URIs,
 * and injects harvested custom insertions if a harvest file already exists. It then strips anchors
 * when hideAnchors is set and writes the artifact with the writer registered in the context. Any
 * failure is rethrown as an ExpansionException naming the artifact path and the expander.
 */
package net.pellenor.expander;

import java.io.File;
import java.net.URI;
import java.util.List;

import net.pellenor.common.UriUtils;
import net.pellenor.context.CompositeExpansionContext;
import net.pellenor.elements.ArtifactComposite;
import net.pellenor.elements.CustomInsertionComposite;
import net.pellenor.expansion.runner.ExpansionException;
import net.pellenor.harvest.ArtifactHarvestFileReader;
import net.pellenor.harvest.ArtifactionInsertionInjector;
import net.pellenor.sys.Context;
import net.dradarex.util.IExecutor;
import net.dradarex.util.Options;

/**
 * Applies the expander for the given source elements. It is a routing point that is used to perform the actual expansion based on the expansion context and the content of the template,
 * injecting harvested custom insertions and writing the resulting artifact.
 */
public class ArtifactExpanderRunner implements IExecutor<ArtifactExpander> {
	@Override
	public void run(ArtifactExpander expander) {
		CompositeExpansionContext<?> expansionContext = expander.getExpansionContext();
		// The paths are built outside the try block so the error message can still name the
		// artifact file.
		ArtifactPathBuilder artifactPathBuilder =
				new ArtifactPathBuilder(expander.getExpanderComposite(), expansionContext);
		File artifactFile = new File(artifactPathBuilder.getArtifactPath());
		File harvestFile = new File(artifactPathBuilder.getHarvestPath());

		try {
			ArtifactComposite artifact = expander.getArtifact();
			// Both paths are kept as URI strings, and writeFile turns the artifact file back into
			// a File from this string.
			artifact.setArtifactFile(UriUtils.toUriString(artifactFile));
			artifact.setArtifactHarvestFile(UriUtils.toUriString(harvestFile));

			// Without a harvest file there are no custom insertions to restore, so injection is
			// skipped.
			if (harvestFile.exists()) {
				injectHarvest(artifact, expansionContext);
			}

			// Anchors are filtered after injection, so the filter sees content that already holds
			// the insertions.
			if (isHideAnchorsEnabled(expansionContext)) {
				filterAnchors(artifact);
			}

			writeFile(artifact, expansionContext);
		} catch (Exception e) {
			// This also wraps the IllegalStateException from writeFile when no output context is
			// registered.
			throw new ExpansionException("Error when expanding artifact '" + artifactFile
					+ "' with expander '" + expander.getExpanderComposite().getQualifiedName() + "'", e);
		}
	}

	private void injectHarvest(ArtifactComposite artifact, CompositeExpansionContext<?> expansionContext) throws Exception {
		Context context = expansionContext.getContext();
		ArtifactHarvestFileReader artifactHarvestFileReader = new ArtifactHarvestFileReader(context);
		ArtifactionInsertionInjector artifactionInsertionInjector =
				new ArtifactionInsertionInjector(context);
		List<CustomInsertionComposite> insertions = artifactHarvestFileReader.readHarvests(artifact);
		artifact.setCustomInsertions(insertions);
		artifactionInsertionInjector.inject(artifact);
	}

	private boolean isHideAnchorsEnabled(CompositeExpansionContext<?> expansionContext) {
		Options.Option<ExpansionConfigurationContext> expansionConfigurationContext =
				expansionContext.getContext().getContext(ExpansionConfigurationContext.class);

		// Only whether the hideAnchors option is defined counts; its value is ignored.
		return expansionConfigurationContext.getValue()
				.getExpansionConfigurationComposite()
				.getExpansionSettings()
				.getOption("hideAnchors")
				.isDefined();
	}

	private void filterAnchors(ArtifactComposite artifact) {
		new ArtifactHideAnchorFilter().filterAnchors(artifact);
	}

	private void writeFile(ArtifactComposite artifact,
			CompositeExpansionContext<?> expansionContext) {
		ArtifactOutputContext outputContext = expansionContext.getContext().
				getContext(ArtifactOutputContext.class).asOptional().
					orElseThrow(() -> new IllegalStateException("Required context '" +
							ArtifactOutputContext.class + "' was not registered"));

		ArtifactWriter writer = outputContext.getArtifactWriter();
		writer.writeTo(new File(URI.create(artifact.getArtifactFile())), artifact);
	}
}
