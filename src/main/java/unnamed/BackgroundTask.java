package unnamed;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import com.altevio.devkeyboard.MainActivity;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one background operation picked by kind: 0 lists models, 1 sends a test prompt, 2 starts
 * sign-in, 3 signs out, 4 checks a GitHub token, 5 builds the settings, and any other value returns the
 * input method manager.
 */
public final class BackgroundTask implements Action {
  public final int kind;

  public final MainActivity activity;

  public BackgroundTask(MainActivity activity, int kind) {
    super();

    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final Object call() {
    try {
      MainActivity activity = this.activity;
      switch (this.kind) {
        case 0: {
          AiConfig config = AiClient.loadConfig(activity.getPrefs());
          String baseUrl = config.baseUrl;
          int protocol = config.provider.kind.ordinal();
          List list;
          // Protocol ordinals 0 to 2 each use their own endpoint, auth header and response shape.
          // Any other ordinal throws.
          if (protocol != 0) {
            if (protocol != 1) {
              if (protocol != 2) {
                throw new UnmatchedBranchException();
              }
              Iterable iterable = AiClient.toObjectList(AiClient.postJson("GET", baseUrl.concat("/models"),
                      AiClient.bearerHeaders(config), null).optJSONArray("data"));
              ArrayList<String> ids = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable));
              for (JSONObject model : (Iterable<JSONObject>) iterable) {
                ids.add(model.optString("id"));
              }
              list = ListUtils.toList(ids);
            } else {
              String url = baseUrl.concat("/models?pageSize=200");
              Map headers = Collections.singletonMap("x-goog-api-key", config.key);
              Iterable iterable = AiClient.toObjectList(AiClient.postJson("GET", url, headers, null).optJSONArray("models"));
              // Keep only models that support content generation.
              ArrayList<JSONObject> generating = new ArrayList<>();
              for (Object item : iterable) {
                JSONObject model = (JSONObject) item;
                JSONArray methods = model.optJSONArray("supportedGenerationMethods");
                if (methods != null) {
                  IntProgression indices = RangeUtils.until(0, methods.length());
                  // A model with an empty method list is skipped.
                  if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                    continue;
                  }
                  IntProgressionIterator iterator = (IntProgressionIterator) indices.iterator();
                  while (iterator.hasNext) {
                    if (Equality.areEqual(methods.optString(iterator.nextInt()), "generateContent")) {
                      generating.add(model);
                      break;
                    }
                  }
                }
              }
              ArrayList<String> names = new ArrayList<>(CollectionUtils.sizeOrDefault(generating));
              list = names;
              for (JSONObject model : generating) {
                String name = model.optString("name");
                // Names are returned without their "models/" prefix.
                names.add(StringsKt.removePrefix(name, "models/"));
              }
            }
          } else {
            // Protocol 0 asks for at most 100 models and sends the key through apiKeyHeaders.
            Iterable iterable = AiClient.toObjectList(AiClient.postJson("GET", baseUrl.concat("/models?limit=100"),
                    AiClient.anthropicHeaders(config, false), null).optJSONArray("data"));
            ArrayList<String> ids = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable));
            for (JSONObject model : (Iterable<JSONObject>) iterable) {
              ids.add(model.optString("id"));
            }
            list = ids;
          }
          // Blank ids are dropped and the order is kept. An empty response gives an empty list.
          ArrayList<Object> modelIds = new ArrayList<>();
          for (Object id : list) {
            if (!StringsKt.isBlank((String) id)) {
              modelIds.add(id);
            }
          }
          return modelIds;
        }
        case 1:
          return AiClient.complete(activity.getPrefs(), "Reply with the single word OK.", "Are you there?", 2000,
                  "low", false);
        case 2: {
          // Client id, PKCE values and endpoints all live in the "ghost_online" prefs file.
          SharedPreferences prefs = activity.getSharedPreferences("ghost_online", 0);
          JSONObject metadata = new JSONObject((String) GhostOnlineClient.sendRequest("GET",
                  "https://ghostmarkdown.com/api/mcp/.well-known/oauth-authorization-server", null, null,
                  null).second);
          String clientId = prefs.getString("client", null);
          // Registration runs only when no client id is cached. After it succeeds, the id is
          // reused on later sign-ins.
          if (clientId == null) {
            JSONObject registration = new JSONObject().put("client_name", "Typing Pad")
                    .put("redirect_uris", new JSONArray().put("ghostkbd://ghost-md/callback"))
                    .put("grant_types", new JSONArray().put("authorization_code").put("refresh_token"))
                    .put("response_types", new JSONArray().put("code"))
                    .put("token_endpoint_auth_method", "none");
            String registrationEndpoint = metadata.getString("registration_endpoint");
            Pair response = GhostOnlineClient.sendRequest("POST", registrationEndpoint, "application/json",
                    registration.toString(), null);
            int status = ((Number) response.first).intValue();
            String body = (String) response.second;
            // Any status outside 200 to 299 stops sign-in before a client id is stored.
            if (200 > status || status >= 300) {
              throw new FileException("Inkwell wouldn't register the keyboard (" + status + ")");
            }
            clientId = new JSONObject(body).getString("client_id");
            prefs.edit().putString("client", clientId).apply();
          }
          // PKCE verifier and state; flag 11 is URL_SAFE | NO_WRAP | NO_PADDING.
          byte[] verifierBytes = new byte[48];
          new SecureRandom().nextBytes(verifierBytes);
          // 48 random bytes encode to 64 unpadded characters, and 16 state bytes encode to 22.
          String verifier = Base64.encodeToString(verifierBytes, 11);
          byte[] stateBytes = new byte[16];
          new SecureRandom().nextBytes(stateBytes);
          String state = Base64.encodeToString(stateBytes, 11);
          MessageDigest digest = MessageDigest.getInstance("SHA-256");
          byte[] bytes = verifier.getBytes(Charsets.UTF_8);
          // The challenge is the encoded SHA-256 of the verifier: 32 bytes, which gives 43
          // characters.
          String challenge = Base64.encodeToString(digest.digest(bytes), 11);
          // Saved before the UI task is posted, so these values are already in prefs when the
          // authorization URL is handed off.
          prefs.edit().putString("verifier", verifier).putString("state", state)
                  .putString("token_endpoint", metadata.getString("token_endpoint"))
                  .putString("revocation_endpoint", metadata.optString("revocation_endpoint")).apply();
          String authUrl = Uri.parse(metadata.getString("authorization_endpoint")).buildUpon()
                  .appendQueryParameter("response_type", "code").appendQueryParameter("client_id", clientId)
                  .appendQueryParameter("redirect_uri", "ghostkbd://ghost-md/callback")
                  .appendQueryParameter("code_challenge", challenge)
                  .appendQueryParameter("code_challenge_method", "S256").appendQueryParameter("state", state)
                  .appendQueryParameter("scope", "notes")
                  .appendQueryParameter("resource", "https://ghostmarkdown.com/api/mcp").build()
                  .toString();
          activity.runOnUiThread(new MainActivityTask(activity, authUrl, 1));
          return null;
        }
        case 3: {
          SharedPreferences prefs = activity.getSharedPreferences("ghost_online", 0);
          String refreshToken = prefs.getString("refresh", null);
          String revocationEndpoint = prefs.getString("revocation_endpoint", null);
          // Revocation is tried only when both a refresh token and a non-empty endpoint are
          // stored.
          if (refreshToken != null && revocationEndpoint != null && revocationEndpoint.length() != 0) {
            // Revocation is best effort; signing out goes on if it fails.
            try {
              String token = URLEncoder.encode(refreshToken, "UTF-8");
              String clientId = prefs.getString("client", "");
              GhostOnlineClient.sendRequest("POST", revocationEndpoint, "application/x-www-form-urlencoded",
                      "token=" + token + "&client_id=" + URLEncoder.encode(clientId, "UTF-8"), null);
            } catch (Throwable ignored) {
            }
          }
          // Local sign-out always runs. The returned status reflects it.
          GhostOnlineClient.clearTokens(activity);
          return activity.getAiStatus();
        }
        case 4: {
          String token = StringsKt.trim(activity.getPrefs().getGithubToken()).toString();
          // The token is trimmed first, so a token of only whitespace counts as missing.
          if (token.length() == 0) {
            throw new GitHubException("Paste a GitHub token first");
          }
          Pair[] pairs = new Pair[2];
          Account account = CommitSearch.resolveAccount(activity, token, true);
          String login = account.login;
          pairs[0] = new Pair("login", login);
          ArrayList owners = account.owners;
          pairs[1] = new Pair("owners", owners);
          return Maps.mapOf(pairs);
        }
        case 5:
          return new DevSettings(activity);
        default: {
          Object systemService = activity.getSystemService("input_method");
          return (InputMethodManager) systemService;
        }
      }
    } catch (Throwable e) {
      // Every failure reaches the caller unwrapped, including checked ones from MessageDigest,
      // URLEncoder and JSON parsing.
      throw sneakyThrow(e);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
