package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for GIPHY's API (api.giphy.com). It holds a few small GIF files (stubs/data/giphy, named
 * by their keywords, e.g. happy-cat.gif): /v1/gifs/search?api_key=&q= gives those whose name words
 * start with every word of the query, /v1/gifs/trending?api_key= gives them all, and /media/<file>
 * serves a file. Each result carries what the keyboard reads: its id, its link,
 * and the preview (with its size from the GIF header) and full image URLs. No key answers 401.
 */
public final class GiphyStub implements HttpHandler {
    public static final File DIR = new File("stubs/data/giphy");
    private static final String MEDIA = "https://api.giphy.com/media/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/media/")) {
            File file = new File(DIR, path.substring(7));
            if (!file.getName().matches("[a-z0-9-]+\\.gif") || !file.getParentFile().equals(DIR) || !file.isFile()) {
                StubServer.send(exchange, 404, "text/plain", "no such GIF");
            } else {
                StubServer.send(exchange, 200, "image/gif", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        boolean search = path.equals("/v1/gifs/search");
        if (!search && !path.equals("/v1/gifs/trending")) {
            StubServer.send(exchange, 404, "application/json", "{\"message\":\"Not found\"}");
            return;
        }
        String key = "";
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (name.equals("api_key")) key = value;
            if (name.equals("q")) query = value;
        }
        if (key.isEmpty()) {
            StubServer.send(exchange, 401, "application/json", "{\"message\":\"No API key found in request.\"}");
            return;
        }
        List<String> words = new ArrayList<>();
        for (String word : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        String[] files = DIR.list();
        Arrays.sort(files);
        StringBuilder data = new StringBuilder();
        for (String file : files) {
            if (!file.matches("[a-z0-9-]+\\.gif")) continue;
            String id = file.substring(0, file.length() - 4);
            if (search && (words.isEmpty() || !matches(id.split("-"), words))) continue;
            byte[] head = Arrays.copyOf(Files.readAllBytes(new File(DIR, file).toPath()), 10);
            int width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
            int height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
            String url = MEDIA + file;
            data.append(data.length() == 0 ? "" : ",")
                    .append("{\"id\":\"").append(id).append("\",\"url\":\"").append(url)
                    .append("\",\"images\":{\"fixed_width_small\":{\"url\":\"").append(url)
                    .append("\",\"width\":\"").append(width).append("\",\"height\":\"").append(height)
                    .append("\"},\"downsized\":{\"url\":\"").append(url).append("\"}}}");
        }
        StubServer.send(exchange, 200, "application/json", "{\"data\":[" + data + "]}");
    }

    /** True when each query word starts one of the name's words. */
    private static boolean matches(String[] nameWords, List<String> words) {
        for (String word : words) {
            boolean found = false;
            for (String nameWord : nameWords) {
                found |= nameWord.startsWith(word);
            }
            if (!found) return false;
        }
        return true;
    }
}
