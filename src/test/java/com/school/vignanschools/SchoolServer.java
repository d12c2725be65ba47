/*
 * A JUnit class rule that runs a Python stub server as a child process for one test class, plus
 * two polling helpers for screens that load asynchronously. before() can rewrite the seed JSON
 * first, then starts the process on PORT and blocks until a socket connects; after() stops the
 * process. waitUntil and waitFor poll a condition on the test thread while running the Robolectric
 * main looper, and fail the test after 15 seconds.
 */
package com.school.vignanschools;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

/** Starts stubs/school_server.py with its seed data on the port of base_url, for one test class. */
public class SchoolServer extends ExternalResource {
    /**
     * A fixed port. URLs the tests expect contain this same port.
     */
    public static final int PORT = 8080;
    private Process process;
    /**
     * When null, the server gets the checked-in seed file unchanged.
     */
    private final Consumer<JsonObject> edit;

    public SchoolServer() {
        this(null);
    }

    /** With the seed data as `edit` changes it (for a test class of another case). */
    public SchoolServer(Consumer<JsonObject> edit) {
        this.edit = edit;
    }

    @Override
    protected void before() throws Throwable {
        String data = "stubs/school_data.json";
        if (edit != null) {
            // The edited copy is written under target, so the seed file itself is never changed.
            JsonObject json = JsonParser.parseString(Files.readString(Path.of(data))).getAsJsonObject();
            edit.accept(json);
            data = "target/school_data-edited.json";
            Files.writeString(Path.of(data), json.toString());
        }
        // The server's output and errors go to the log file that the failure message points to.
        process = new ProcessBuilder("python3", "stubs/school_server.py", String.valueOf(PORT), data)
                .redirectErrorStream(true).redirectOutput(new File("target/school_server.log")).start();
        long end = System.currentTimeMillis() + 15_000;
        // Tries to connect with a 200 ms timeout, then waits 100 ms, for up to 15 s. A successful
        // connection is taken as the sign that the server is ready.
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
                return;
            } catch (Exception e) {
                // If the process has already exited, waiting longer cannot help, so the loop stops
                // and fails at once.
                if (!process.isAlive()) break;
                Thread.sleep(100);
            }
        }
        fail("stubs/school_server.py did not start: see target/school_server.log");
    }

    @Override
    protected void after() {
        // Waiting for the exit frees the port before the next class starts its own server.
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /** waitUntil, also letting the clock run (screens post their work with loader_delay). */
    public static void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll moves the main looper's clock forward 100 ms, which runs tasks posted with
            // a delay that idle alone would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            // Runs only the tasks that are already due, without moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // A real sleep gives the background threads time to deliver their replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interruption it stops polling and fails below.
                break;
            }
        }
        fail("condition not reached in 15 s");
    }
}
