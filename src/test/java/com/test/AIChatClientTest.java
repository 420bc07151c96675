/*
 * Points aichat.apiUrl at a loopback test server and checks the streamed partials and both error
 * paths. The expected reply is rebuilt from the config the client sends, so any change to what the
 * request carries shows up as a mismatch.
 */
package com.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ChatCompletionsStandIn;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class AIChatClientTest {
    @Test
    void theReplyStreamsFromTheRequestOfPromptHistoryModelAndKey() throws Exception {
        System.setProperty("aichat.apiUrl", ChatCompletionsStandIn.start());
        // The last two entries belong to this exchange, so two earlier messages are expected.
        List<String> messages = new ArrayList<>(List.of("You: 2+2?", "AI: 4", "You: and 3+3?", "AI: "));
        List<String> partials = new CopyOnWriteArrayList<>();
        AIChatClient.askAIStream("and 3+3?", messages, partials::add);

        String reply = expectedReply("and 3+3?", 2);
        await(() -> partials.contains(reply));
        assertEquals(reply, partials.get(partials.size() - 1));
        // Each partial extends the one before it, because each one is the whole reply so far.
        for (int i = 1; i < partials.size(); i++) assertTrue(partials.get(i).startsWith(partials.get(i - 1)));
        assertTrue(partials.size() > 5);
    }

    @Test
    void aRefusedOrFailedRequestReachesOnPartialAsAnError() throws Exception {
        // The test server has no handler at /v1/nowhere, so its HTTP server answers 404.
        System.setProperty("aichat.apiUrl", ChatCompletionsStandIn.start().replace("chat/completions", "nowhere"));
        List<String> partials = new CopyOnWriteArrayList<>();
        AIChatClient.askAIStream("hi", new ArrayList<>(List.of("You: hi", "AI: ")), partials::add);
        await(() -> !partials.isEmpty());
        assertEquals(List.of("Error: HTTP 404"), partials);

        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with no listener, so the
        // connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("aichat.apiUrl", "http://localhost:" + closedPort + "/v1/chat/completions");
        partials.clear();
        AIChatClient.askAIStream("hi", new ArrayList<>(List.of("You: hi", "AI: ")), partials::add);
        await(() -> !partials.isEmpty());
        assertEquals(List.of("Error: java.net.ConnectException"), partials);
    }

    // the stand-in server's reply to what the mod sends under the current config
    static String expectedReply(String heard, int earlierMessages) {
        List<String> roles = new ArrayList<>();
        // Earlier roles alternate from user, so a count of 2 gives [user, assistant].
        for (int i = 0; i < earlierMessages; i++) roles.add(i % 2 == 0 ? "user" : "assistant");
        return String.format("%s heard \"%s\" after the prompt \"%s\" and %d earlier messages %s.",
                ConfigManager.getModel(), heard, ConfigManager.getPrompt(), earlierMessages, roles);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for about five seconds at most, then asserts once more.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }
}
