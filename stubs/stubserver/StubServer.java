/*
 * Routes each HTTPS request to the handler that HOSTS holds for its Host header, with any port
 * removed. A host with no handler gets a plain-text 404, and the exchange is closed after every
 * request, even when a handler throws.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls (AI providers, Ghost.md, GitHub, GIPHY, updates, speech
 * models). One HTTPS server on 127.0.0.1:443 answers for every host that stubs/hosts maps to this
 * machine, handing each request to that host's handler. Its certificate is target/stub-tls.jks, made
 * at build time for those hosts; the JVM trusts it through javax.net.ssl.trustStore.
 */
public final class StubServer {
    /** The handler of each host. */
    public static final Map<String, HttpHandler> HOSTS = new LinkedHashMap<>();
    static { HOSTS.put("api.giphy.com", new GiphyStub()); }
    static { HOSTS.put("models.example", new ModelStub()); }
    static { HOSTS.put("huggingface.co", new ModelStub()); }

    static { HOSTS.put("api.anthropic.com", new AiStub()); }
    static { HOSTS.put("generativelanguage.googleapis.com", new AiStub()); }
    static { HOSTS.put("api.openai.com", new AiStub()); }
    static { HOSTS.put("api.mistral.ai", new AiStub()); }
    static { HOSTS.put("api.groq.com", new AiStub()); }
    static { HOSTS.put("api.deepseek.com", new AiStub()); }
    static { HOSTS.put("openrouter.ai", new AiStub()); }
    static { HOSTS.put("ghostmarkdown.com", new GhostStub()); }
    static { HOSTS.put("api.github.com", new GithubStub()); }

    private static HttpsServer server;

    static { HOSTS.put("updates.example", new UpdateStub()); }

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
                HttpHandler handler = HOSTS.get(host);
                try {
                    if (handler == null) send(exchange, 404, "text/plain", "no stand-in for " + host);
                    else handler.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        server = https;
    }

    /** Reads the request body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
