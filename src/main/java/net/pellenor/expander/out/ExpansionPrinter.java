/*
 * Writes UTF-8 text lines to standard output through a 512-character buffer held by one lazily
 * created shared instance. A daemon thread flushes that buffer about every 500 ms while the
 * printer is open. Callers print through the println overloads: indented lines reuse cached space
 * prefixes, and throwables are printed one stack frame per line. close() marks the printer closed,
 * flushes it and clears the shared instance, so the next getInstance() builds a new one. A
 * shutdown hook calls close() if it has not already run.
 */
package net.pellenor.expander.out;

import java.io.BufferedWriter;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExpansionPrinter {

    /**
     * Milliseconds the flush thread waits between flushes.
     */
    private static final int SYNC_TIME = 500;


    private static ExpansionPrinter expansionPrinter;

    /**
     * Declared volatile so the flush thread sees a writer swapped in by setOut().
     */
    private volatile PrintWriter out;

    /**
     * Read by the flush loop and by the shutdown hook; only close() clears it.
     */
    private final AtomicBoolean isOpen;

    private ExpansionPrinter() {
        this(new FileOutputStream(FileDescriptor.out));
    }

    /**
     * Accepts any stream. Each instance starts its own flush thread and registers its own shutdown
     * hook.
     */
    ExpansionPrinter(OutputStream outputStream) {
        this.out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), 512));

        this.isOpen = new AtomicBoolean(true);
        startUpdateThread();
    }

    private void startUpdateThread() {
        // A daemon thread, so a program that never calls close() can still end and run the hook.
        Thread updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(isOpen.get()) {
                    try {
                        synchronized (this) {
                            this.wait(SYNC_TIME);
                        }
                        out.flush();
                    } catch (InterruptedException e) {
                        // Reports the interruption through the printer itself, then restores the
                        // interrupt flag and ends the flush loop.
                        println("Printer interrupted", e);
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        });
        updateThread.setDaemon(true);
        updateThread.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if(isOpen.get()) {
                close();
            }
        }));
    }

    public static ExpansionPrinter getInstance() {
        if(expansionPrinter == null)
            expansionPrinter = new ExpansionPrinter();

        return expansionPrinter;
    }

    public void println(String message) {
        out.println(message);
    }

    /**
     * Caches the space prefix for each indent level, two spaces per level; for example, level 3
     * maps to six spaces.
     */
    private final Map<Integer, String> indents = new HashMap<>();

    public void println(String message, int indents) {
        final String prefix = this.indents.computeIfAbsent(indents, (i) -> StringUtils.repeat(' ', i * 2));
        out.println(prefix + message);
    }

    public void println(String message, Throwable cause) {
        println(message);
        if(cause != null) {
            String[] stackFrames = ExceptionUtils.getStackFrames(cause);
            for (String stackFrame : stackFrames) {
                println(stackFrame);
            }
        }
    }

    public void setOut(PrintWriter out) {
        this.out = out;
    }

    public synchronized void updateNow() {
        out.flush();
    }

    public synchronized void close() {
        // Clearing the shared instance lets getInstance() build a fresh printer after this one is
        // closed.
        expansionPrinter = null;

        isOpen.set(false);
        out.flush();

        this.notifyAll();
    }
}
