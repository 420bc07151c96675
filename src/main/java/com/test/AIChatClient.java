/*
 * Sends one chat-completions request built from the configured system prompt, the earlier "You: "
 * and "AI: " lines of the caller's message list and the new input, then reads the reply as
 * server-sent events on a new thread. The key, model and prompt are read when askAIStream is
 * called, not when the thread runs. The list is read under its own lock, so other code that edits
 * it while a reply streams must lock the same list. Each piece is added to a running reply, and
 * the whole text so far goes to onPartial on the stream thread. A status other than 200 or any
 * exception reaches onPartial as one "Error: " string.
 */
package com.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class AIChatClient {
    private static final String DEFAULT_API_URL = "https://api.groq.com/openai/v1/chat/completions";
    /**
     * One client is shared by the stream thread of every call.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * Returns the started thread; the reply streams in on it and onPartial gets the whole
     * reply so far after each piece. The last two messages are this exchange's "You: " line and
     * "AI: " placeholder, so userInput is sent in their place.
     */
    public static Thread askAIStream(String userInput, List<String> messages, Consumer<String> onPartial) {
        JsonArray history = new JsonArray();
        history.add(message("system", ConfigManager.getPrompt()));
        synchronized (messages) {
            // With ["You: 2+2?", "AI: 4", "You: and 3+3?", "AI: "] the sublist is the first two
            // entries, so one earlier exchange becomes history. Math.max keeps a list shorter than
            // two from giving a negative end index, and lines with neither prefix are dropped.
            for (String msg : messages.subList(0, Math.max(0, messages.size() - 2))) {
                if (msg.startsWith("You: ")) history.add(message("user", msg.substring(5)));
                else if (msg.startsWith("AI: ")) history.add(message("assistant", msg.substring(4)));
            }
        }
        history.add(message("user", userInput));

        JsonObject body = new JsonObject();
        body.addProperty("model", ConfigManager.getModel());
        body.addProperty("stream", true);
        body.add("messages", history);
        // aichat.apiUrl points the mod at another OpenAI-compatible server
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("aichat.apiUrl", DEFAULT_API_URL)))
                .header("Authorization", "Bearer " + ConfigManager.getApiKey())
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();

        Thread stream = new Thread(() -> {
            try {
                HttpResponse<Stream<String>> response = HTTP.send(request, HttpResponse.BodyHandlers.ofLines());
                try (Stream<String> lines = response.body()) {
                    if (response.statusCode() != 200) {
                        onPartial.accept("Error: HTTP " + response.statusCode());
                        return;
                    }
                    // Server-sent events: each "data: " line holds one piece, until "data: [DONE]".
                    StringBuilder reply = new StringBuilder();
                    for (String line : (Iterable<String>) lines::iterator) {
                        if (!line.startsWith("data: ")) continue;
                        String data = line.substring(6).trim();
                        if (data.equals("[DONE]")) break;
                        // Only choices[0].delta.content is read, and a chunk whose delta has no
                        // content is skipped below. A chunk of another shape throws here and ends
                        // in the "Error: " callback.
                        JsonElement content = JsonParser.parseString(data).getAsJsonObject()
                                .getAsJsonArray("choices").get(0).getAsJsonObject()
                                .getAsJsonObject("delta").get("content");
                        if (content == null || content.isJsonNull()) continue;
                        reply.append(content.getAsString());
                        // The text is cumulative: pieces "4" then " is" give "4" then "4 is", so a
                        // listener replaces its text rather than appending.
                        onPartial.accept(reply.toString());
                    }
                }
            } catch (Exception e) {
                // The text is the exception's toString, so a refused connection gives "Error:
                // java.net.ConnectException". Partials already sent stay sent.
                onPartial.accept("Error: " + e);
            }
        }, "AIChat stream");
        stream.start();
        return stream;
    }

    private static JsonObject message(String role, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("role", role);
        msg.addProperty("content", content);
        return msg;
    }
}
