package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AI providers' APIs (Anthropic messages, Gemini generateContent, OpenAI responses
 * and the chat/completions of OpenAI, Mistral, Groq, DeepSeek and OpenRouter, and their model
 * lists). It does no language model's work: a completion answers with what it was given, the model
 * in brackets, then the instruction (system prompt), a blank line and the text (last user message).
 * Model lists come from stubs/data/ai/models.json, per host. A request without a key gets 401, one
 * for a model that its host does not list gets 404, each with the error body of those APIs.
 */
public final class AiStub implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        // Gemini's key is read only from the x-goog-api-key header; the real service also accepts
        // it as a key query parameter, which this stub answers with 401.
        String key = host.equals("api.anthropic.com") ? exchange.getRequestHeaders().getFirst("x-api-key")
                : host.equals("generativelanguage.googleapis.com") ? exchange.getRequestHeaders().getFirst("x-goog-api-key")
                : exchange.getRequestHeaders().getFirst("Authorization");
        try {
            // Any non-empty key passes here, so a wrong or revoked key never gets the 401 that the
            // real services return for it.
            if (key == null || key.replaceFirst("^Bearer ", "").trim().isEmpty()) {
                error(exchange, 401, "No API key was given");
                return;
            }
            JSONArray models = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/ai/models.json")),
                    StandardCharsets.UTF_8)).optJSONArray(host);
            if (exchange.getRequestMethod().equals("GET") && path.endsWith("/models")) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                // Model lists are only cut at limit or pageSize. No page token or cursor is read
                // or returned, so a request for a later page gets the first page again.
                int limit = query.matches(".*(limit|pageSize)=\\d+.*") ? Integer.parseInt(query.replaceFirst(".*(limit|pageSize)=(\\d+).*", "$2")) : 1000;
                JSONArray page = new JSONArray();
                for (int i = 0; i < models.length() && i < limit; i++) {
                    page.put(models.get(i));
                }
                StubServer.send(exchange, 200, "application/json", new JSONObject().put(host.startsWith("generativelanguage") ? "models" : "data", page).toString());
                return;
            }
            JSONObject body = new JSONObject(StubServer.body(exchange));
            String model = path.contains(":generateContent") ? path.replaceFirst(".*/models/(.*):generateContent$", "$1") : body.optString("model");
            boolean listed = false;
            for (int i = 0; i < models.length(); i++) {
                JSONObject entry = models.getJSONObject(i);
                listed |= entry.optString("id").equals(model) || entry.optString("name").equals("models/" + model);
            }
            if (!listed) {
                error(exchange, 404, "model: " + model);
                return;
            }
            // None of the four replies carries a response id or token usage counts, both of which
            // the real messages, generateContent, responses and chat completions replies include.
            String instruction;
            String text;
            JSONObject reply;
            if (path.endsWith("/messages")) {
                instruction = body.optString("system");
                text = lastUserText(body.getJSONArray("messages"), "content");
                reply = new JSONObject().put("type", "message").put("role", "assistant").put("model", model).put("stop_reason", "end_turn")
                        .put("content", new JSONArray().put(new JSONObject().put("type", "text").put("text", answer(model, instruction, text))));
            } else if (path.endsWith(":generateContent")) {
                // systemInstruction is required here, so a request without it ends in a 400. The
                // real generateContent treats it as optional.
                instruction = joinTexts(body.getJSONObject("systemInstruction").getJSONArray("parts"));
                text = lastUserText(body.getJSONArray("contents"), "parts");
                reply = new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("finishReason", "STOP")
                        .put("content", new JSONObject().put("role", "model").put("parts", new JSONArray()
                                .put(new JSONObject().put("text", answer(model, instruction, text)))))));
            } else if (path.endsWith("/responses")) {
                instruction = body.optString("instructions");
                // input is read only as a string. The real responses endpoint also takes an array
                // of input items, which here is echoed back as its JSON text.
                text = body.optString("input");
                reply = new JSONObject().put("object", "response").put("model", model).put("output", new JSONArray()
                        .put(new JSONObject().put("type", "message").put("role", "assistant").put("content", new JSONArray()
                                .put(new JSONObject().put("type", "output_text").put("text", answer(model, instruction, text))))));
            } else if (path.endsWith("/chat/completions")) {
                instruction = "";
                JSONArray messages = body.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    if (messages.getJSONObject(i).optString("role").equals("system")) {
                        instruction = messages.getJSONObject(i).optString("content");
                    }
                }
                text = lastUserText(messages, "content");
                reply = new JSONObject().put("object", "chat.completion").put("model", model).put("choices", new JSONArray()
                        .put(new JSONObject().put("index", 0).put("finish_reason", "stop").put("message", new JSONObject()
                                .put("role", "assistant").put("content", answer(model, instruction, text)))));
            } else {
                error(exchange, 404, "no such endpoint: " + path);
                return;
            }
            StubServer.send(exchange, 200, "application/json", reply.toString());
        } catch (JSONException e) {
            error(exchange, 400, "invalid request: " + e.getMessage());
        }
    }

    static String answer(String model, String instruction, String text) {
        return "(" + model + ")\n" + instruction + "\n\n" + text;
    }

    /** The text of the last user message: a string, or the text of its parts or content blocks. */
    static String lastUserText(JSONArray messages, String contentKey) throws JSONException {
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            if (message.optString("role").equals("user")) {
                Object content = message.get(contentKey);
                return content instanceof JSONArray ? joinTexts((JSONArray) content) : String.valueOf(content);
            }
        }
        throw new JSONException("no user message");
    }

    static String joinTexts(JSONArray parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length(); i++) {
            sb.append(parts.optJSONObject(i) == null ? "" : parts.optJSONObject(i).optString("text"));
        }
        return sb.toString();
    }

    static void error(HttpExchange exchange, int status, String message) throws IOException {
        try {
            // The error object holds only a message. The real services also name the kind of
            // error, and Gemini adds a numeric code and a status.
            StubServer.send(exchange, status, "application/json",
                    new JSONObject().put("error", new JSONObject().put("message", message)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
