/*
 * Splits line-based text into named sections, each opened by a "-- anchor:NAME:start" line and
 * closed by an end-marker line, and wraps each section's inner lines in a Harvest. Input from a
 * File, String or Reader is first turned into a list of lines. That list is scanned with one
 * iterator that readHarvests(List) and harvest share, so a section's lines are consumed before
 * scanning resumes after its end marker. The Reader form keys the results by base anchor.
 */
package net.pellenor.harvest;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.pellenor.io.LineReader;

/**
 * A HarvestReader reads anchored sections of source text into Harvest objects.
 * There is no assumption in this reading about what the content is.
 */
public class HarvestReader {
    private static final String PREFIX = "-- ";
    /**
     * Start lines must begin with this exact text, including the space after the dashes.
     */
    private static final String ANCHOR_LINE_START = PREFIX + "anchor:";

    public HarvestReader() {
    }

    public Map<String, Harvest> readHarvests(File file) throws HarvestException {
        try (FileReader fileReader = new FileReader(file)) {
            return readHarvests(fileReader);
        } catch (IOException e) {
            // An IOException from opening or reading is rethrown as a HarvestException that keeps
            // only its message; try-with-resources closes the FileReader in both cases.
            throw new HarvestException(e.getMessage());
        }
    }

    public Map<String, Harvest> readHarvests(String source) throws HarvestException {
        return readHarvests(new StringReader(source));
    }

    public Map<String, Harvest> readHarvests(Reader reader) throws HarvestException {
        Map<String, Harvest> harvestMap = new HashMap<String, Harvest>();

        List<String> lines;
        try {
            lines = LineReader.readLines(reader);
        } catch (IOException e) {
            throw new HarvestException(e.getMessage());
        }

        List<Harvest> harvests = readHarvests(lines);

        Iterator<Harvest> harvestIterator = harvests.iterator();
        while (harvestIterator.hasNext()) {
            Harvest harvest = harvestIterator.next();
            String key = harvest.getSourceAnchor().getBaseAnchor();
            // Sections with the same base anchor overwrite each other, so only the last one read
            // stays in the map.
            harvestMap.put(key, harvest);
        }

        return harvestMap;
    }

    public List<Harvest> readHarvests(List<String> lines) throws HarvestException {
        List<Harvest> harvests = new LinkedList<Harvest>();

        Iterator<String> lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            String line = lineIterator.next();
            // Lines outside any section are skipped.
            if (isStartAnchor(line)) {
                SourceAnchor anchor = createSourceAnchor(line);
                // harvest moves the same iterator past the end marker, so a start-anchor line
                // inside an open section becomes content, not a nested section.
                Harvest harvest = harvest(anchor, lineIterator);
                harvests.add(harvest);
            }
        }

        return harvests;
    }

    public Harvest harvest(SourceAnchor sourceAnchor, Iterator<String> lineIterator)
            throws HarvestException {
        List<String> source = new LinkedList<String>();

        // A start anchor on the last line fails here instead of giving an empty harvest.
        if (!lineIterator.hasNext()) {
            throw new HarvestException("End of file reached before end of ancho");
        }

        // An end line only has to start with this marker; any text after it is ignored.
        String endMarker = PREFIX + sourceAnchor.getEndAnchor();

        while (lineIterator.hasNext()) {
            String line = lineIterator.next();
            if (line.startsWith(endMarker)) {
                return Harvest.create(sourceAnchor, source);
            } else {
                source.add(line);
            }
        }

        throw new HarvestException("End of file reached while searching for end of anchor: '" +
                endMarker + "'");
    }

    public boolean isStartAnchor(String line) {
        if (!line.startsWith(ANCHOR_LINE_START)) {
            return false;
        }

        try {
            String[] anchorParts = getAnchorPartsFromLine(line);
            // Example: "-- anchor:foo:start" becomes "anchor:foo:start" and splits into
            // ["anchor","foo","start"]. A fourth part still passes this check but makes
            // createSourceAnchor throw.
            return anchorParts.length > 2 && anchorParts[2].equals("start");
        } catch (HarvestException e) {
            return false;
        }
    }

    public SourceAnchor createSourceAnchor(String line) throws HarvestException {
        String[] parts = getAnchorPartsFromLine(line);
        // Exactly three parts are accepted, and parts[1] is the section name.
        if (parts.length == 3) {
            return SourceAnchor.anchor(parts[1]);
        } else {
            throw new HarvestException("Invalid anchor");
        }
    }

    private String[] getAnchorPartsFromLine(String line) throws HarvestException {
        // The prefix is cut off without checking it, so callers pass lines already known to start
        // with it.
        String anchor = line.substring(PREFIX.length()).trim();
        return anchor.split(":");
    }

    public String toBaseAnchor(String line) {
        return "";
    }
}
