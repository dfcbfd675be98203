package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the speech-model servers (models.example/whisper and huggingface.co's whisper.cpp
 * files): serves the files in stubs/data/models by the last part of the path, whole (200) or from
 * the byte offset that a Range header asks for (206; 416 past the end), and 404 for any other name.
 */
public final class ModelStub implements HttpHandler {
    public static final File DIR = new File("stubs/data/models");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DIR, path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "Entry not found: " + path);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            StubServer.send(exchange, 200, "application/octet-stream", bytes);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= bytes.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            StubServer.send(exchange, 416, "text/plain", "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        StubServer.send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, from, bytes.length));
    }
}
