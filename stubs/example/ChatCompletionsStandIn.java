package example;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

// Plain stand-in for an OpenAI-compatible chat-completions server, on loopback. A blank bearer key
// gets 401; otherwise a reply built from the request streams back as server-sent events, a word
// every 40 ms, as a model's reply comes over time.
public final class ChatCompletionsStandIn {
    // starts on a free port and returns the chat-completions URL
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/chat/completions", ChatCompletionsStandIn::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v1/chat/completions";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || authorization.replaceFirst("^Bearer", "").isBlank()) {
            byte[] error = "{\"error\":{\"message\":\"Invalid API Key\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(401, error.length);
            exchange.getResponseBody().write(error);
            exchange.close();
            return;
        }
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray messages = request.getAsJsonArray("messages");
        List<String> earlierRoles = new ArrayList<>();
        for (int i = 1; i < messages.size() - 1; i++) {
            earlierRoles.add(messages.get(i).getAsJsonObject().get("role").getAsString());
        }
        String reply = String.format("%s heard \"%s\" after the prompt \"%s\" and %d earlier messages %s.",
                request.get("model").getAsString(), content(messages, messages.size() - 1), content(messages, 0),
                earlierRoles.size(), earlierRoles);

        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        // This always streams, whatever the request's stream flag says; the public API sends one
        // JSON reply when stream is false.
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (String word : reply.split("(?<= )")) {
                LockSupport.parkNanos(40_000_000);
                // Each chunk carries only content; OpenAI's API also sends a first chunk with the
                // assistant role and a last one with a finish reason.
                String event = "{\"choices\":[{\"delta\":{\"content\":" + new JsonPrimitive(word) + "}}]}";
                out.write(("data: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String content(JsonArray messages, int index) {
        return messages.get(index).getAsJsonObject().get("content").getAsString();
    }
}
