// Stands in for the school-info API server (the app's BaseUrl points here); see stubs/server/schoolinfo-data.json for its data.
package com.pelnonix.schoolinfocore.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Stands in for the school-info API server: an HTTP server on 127.0.0.1 that answers the app's API
 * (see {@link SchoolInfoDispatcher}) from the school, content and users of a JSON data file.
 * <p>
 * Start: {@code java -cp ... com.pelnonix.schoolinfocore.stubs.server.SchoolInfoServer [port] [data file]}
 * (defaults 8089 and stubs/server/schoolinfo-data.json).
 */
public final class SchoolInfoServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA_FILE = "stubs/server/schoolinfo-data.json";

    private SchoolInfoServer() {
    }

    public static MockWebServer start(int port, File dataFile) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new SchoolInfoDispatcher(load(dataFile)));
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return server;
    }

    /** A copy of the store of a server started here: what it holds and has recorded (for the tests). */
    public static JsonObject store(MockWebServer server) {
        SchoolInfoDispatcher dispatcher = (SchoolInfoDispatcher) server.getDispatcher();
        synchronized (dispatcher) {
            return dispatcher.store.deepCopy();
        }
    }

    static JsonObject load(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);

        final MockWebServer server = start(port, dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.shutdown();
            } catch (IOException ignored) {
            }
        }));
        System.out.println("School-info API stand-in serving " + dataFile + " at " + server.url("/"));
        Thread.currentThread().join();
    }
}
