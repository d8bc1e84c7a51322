/*
 * Reads an expander's generated artifact, collects the lines between each custom start and end
 * anchor pair, orders the blocks with a sorter chosen from the expansion context, and writes them
 * to the harvest path. run delegates to harvest, which derives both paths from one
 * ArtifactPathBuilder and then calls getHarvest, the sorter and writeHarvestFile in turn.
 * getHarvest and harvestAnchor share one line iterator, so lines consumed inside an anchor are
 * never re-examined as start markers.
 */
package net.pellenor.expander.harvest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellenor.elements.ExpanderComposite;
import net.pellenor.expander.ArtifactExpander;
import net.pellenor.expander.ArtifactPathBuilder;
import net.pellenor.harvest.Harvest;
import net.pellenor.harvest.HarvestException;
import net.pellenor.harvest.HarvestWriter;
import net.pellenor.harvest.SourceAnchor;
import net.dradarex.util.IExecutor;

public class ArtifactHarvester implements IExecutor<ArtifactExpander> {

	/**
	 * Matches a whole line containing a start marker, and group 1 is the base name: "//
	 * anchor:custom-imports:start" yields "custom-imports". Names may contain only word characters
	 * and hyphens.
	 */
	private static final Pattern CUSTOM_ANCHOR = Pattern.compile(".*anchor:(custom-[\\w-]+):start.*");
	
	@Override
	public void run(ArtifactExpander artifactExpander) {
		this.harvest(artifactExpander);
	}

	public void harvest(ArtifactExpander expander) throws HarvestException {
		try {
		ExpanderComposite expanderComposite = expander.getExpanderComposite();
		ArtifactPathBuilder artifactPathBuilder = new ArtifactPathBuilder(expanderComposite, expander.getExpansionContext());	
		
		List<Harvest> harvest = this.getHarvest(artifactPathBuilder.getArtifactPath());
		
		HarvestSorter harvestSorter = new HarvestSorterFactory(expander.getExpansionContext()).createHarvestSorter();
		harvest =  harvestSorter.sort(harvest);
		
		this.writeHarvestFile(harvest, artifactPathBuilder.getHarvestPath());

		} catch(Exception e) {
			throw new HarvestException("Harvest failed for expander '"
					+ expander.getClass() + "' on element '"
					+ expander.getExpansionContext().getExpansionSource().getName() + "'", e);
		}
	}
	
	private List<Harvest> getHarvest(String artifactPath) throws Exception {
		
		Path artifactFile = Paths.get(artifactPath);
		
		ArrayList<Harvest> harvest = new ArrayList<>();
		
		List<String> lines = Files.readAllLines(artifactFile);
		Iterator<String> iterator = lines.iterator();
		while(iterator.hasNext()) {
			String nextLine = iterator.next();
			
			Matcher matcher = CUSTOM_ANCHOR.matcher(nextLine);
            if (matcher.matches()) {
				SourceAnchor anchor = SourceAnchor.anchor(matcher.group(1));
				
				// harvestAnchor advances the shared iterator past the end marker, so scanning
				// resumes after the block. Results without content are not kept.
				Harvest harvestResult = this.harvestAnchor(iterator, anchor);
				if (harvestResult.hasContent()) {
					harvest.add(harvestResult);
				}
			}
		}
		return harvest;
	}
	
	
	private Harvest harvestAnchor(Iterator<String> iterator, SourceAnchor anchor) throws HarvestException {
		ArrayList<String> harvestLines = new ArrayList<>();
        while (iterator.hasNext()) {
            String nextLine = iterator.next();
            
            // Uses contains, so the end marker may sit anywhere in the line. The marker line
            // itself is not collected.
            if(nextLine.contains(anchor.getEndAnchor())) {
            	if(harvestLines.isEmpty()) {
            		return Harvest.empty(anchor);
            	} else {
            		return Harvest.create(anchor, harvestLines);
            	}
            }
            
            harvestLines.add(nextLine);
        }
		// Reached when the file ends before the end marker.
		throw new HarvestException("Custom anchor '" + anchor.getBaseAnchor()
			+ "' has no end tag");
	}

	private void writeHarvestFile(List<Harvest> harvest, String harvestFilePath) throws IOException {
		Path harvestFile = Paths.get(harvestFilePath);
		if (!harvest.isEmpty()) {
			new HarvestWriter().export(harvestFile.toFile(), harvest);
		} else {
			// With nothing harvested, an existing file at the harvest path is deleted rather than
			// written empty.
			Files.deleteIfExists(harvestFile);
		}
	}
}
