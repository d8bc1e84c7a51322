/*
 * Collects debug messages from any caller in a static list and writes them all at once to
 * dump.log.
 */
package net.pellenor.expansion.debug;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dradarex.util.StringUtil;

public class DumpLog {
    /**
     * Synchronized so concurrent add calls can share it. Messages are never removed, so each dump
     * writes everything added so far.
     */
    private static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public static void add(String message) {
        messages.add(message);
    }

    public static void dump() {
        Path dumpPath = Paths.get("dump.log");

        try {
            // The relative path resolves against the working directory. Files.write with no
            // options creates or truncates the file, and getBytes uses the platform default
            // charset.
            Files.write(dumpPath, StringUtil.joinLines(messages).getBytes());
        } catch (IOException e) {
            throw new RuntimeException("Failed to write to '" + dumpPath + "'");
        }
    }
}
