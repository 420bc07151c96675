/*
 * Drives the mod end to end through ExampleHost's act commands and checks the printed frames, the
 * saved conversation under the user's home and the config file. Each act runs one client tick and
 * returns lines of x, y, colour and text, so the assertions match those columns. The mod starts
 * once for the class, from a deleted config file. Before each test the screen and clipboard are
 * cleared, the config is reset and the saved conversation is deleted. Replies come from the
 * loopback test server, so expected texts are rebuilt with expectedReply.
 */
package com.test;

import static com.test.AIChatClientTest.await;
import static com.test.AIChatClientTest.expectedReply;
import static com.test.ConfigManagerTest.CONFIG;
import static com.test.ConfigManagerTest.DEFAULT_MODEL;
import static com.test.ConfigManagerTest.DEFAULT_PROMPT;
import static com.test.ConfigManagerTest.assertConfigFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import example.ExampleHost;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

// The jobs run through the mod as the example host joins it: its entrypoint, the stand-in client
// and the stand-in API server.
class AIChatModJobsTest {
    /**
     * Tests seed the conversation through this file and read back what the mod saved.
     */
    private static final Path SAVED = Path.of(System.getProperty("user.home"), ".minecraft", "aichat_conversation.json");
    private static ExampleHost host;

    @BeforeAll
    static void startTheMod() throws Exception {
        ConfigManager.resetToDefault();
        Files.deleteIfExists(CONFIG);
        // With the property cleared, ExampleHost starts its own server instead of reusing a URL
        // that another test class set.
        System.clearProperty("aichat.apiUrl");
        host = ExampleHost.start();
        // Starting the mod on its own must write the default file: empty key and model, and the
        // default prompt.
        assertConfigFile("", "", DEFAULT_PROMPT);
    }

    @BeforeEach
    void noScreenAndNoConversation() throws IOException {
        host.client.method_1507(null);
        host.client.field_1774.clipboard = null;
        ConfigManager.resetToDefault();
        Files.deleteIfExists(SAVED);
    }

    @Test
    void theStartRegistersTheNamedKeyBindingOnI() {
        // The first registered binding must use I, and its translation key must exist in the
        // English lang file.
        class_304 binding = KeyBindingHelper.REGISTERED.get(0);
        assertEquals(GLFW.GLFW_KEY_I, binding.key);
        assertTrue(JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/assets/aichat/lang/en_us.json")))
                .getAsJsonObject().has(binding.translationKey));
    }

    @Test
    void iReopensTheSavedConversationAtTheBottomAndEnterSendsWithTheViewKeptThere() throws Exception {
        List<String> conversation = saveConversation(6);
        String frame = host.act("press I");
        // Six exchanges overflow the view. Opening at the bottom puts answer 5 at y 182 and leaves
        // question 0 out of sight, and the ** markers are not in the shown text.
        assertTrue(frame.contains(" 182 FF55FFFF AI: answer 5") && !frame.contains("question 0"));

        host.act("click Type a message...");
        host.act("type what next?");
        host.act("press ENTER");
        // Twelve earlier messages: the six saved exchanges, with the new pair's own two lines not
        // counted.
        String reply = expectedReply("what next?", 12);
        conversation.addAll(List.of("You: what next?", "AI: " + reply));
        await(() -> conversation.equals(savedConversation()));
        // The end of the reply is drawn, so the view stayed at the bottom while the reply grew.
        assertTrue(host.act("wait 0").contains("assistant, user, assistant]."));
    }

    @Test
    void theSendButtonSendsAndClearsTheFieldButEmptyInputDoesNothing() throws Exception {
        host.act("press I");
        // Sending an empty field adds no "You:" line and writes no file.
        assertFalse(host.act("click Send").contains("You:"));
        assertNull(savedConversation());

        host.act("click Type a message...");
        host.act("type hello");
        // Once sent, the field is empty again and its placeholder is drawn.
        assertTrue(host.act("click Send").contains("FF808080 Type a message..."));
        await(() -> List.of("You: hello", "AI: " + expectedReply("hello", 0)).equals(savedConversation()));
    }

    @Test
    void theWheelMovesFifteenPixelsAStepAndStopsAtBothEnds() throws Exception {
        saveConversation(6);
        host.act("press I");
        assertTrue(host.act("scroll 1").contains(" 197 FF55FFFF AI: answer 5"));
        host.act("scroll 100");
        // After 100 steps the view is held at the top: one more step leaves question 0 at y 40 and
        // answer 0 at y 58.
        assertTrue(host.act("scroll 1").contains("  20   40 FF55FF55 You: question 0\n  20   58 FF55FFFF AI: answer 0"));
        host.act("scroll -100");
        // At the bottom, one more step down leaves answer 5 at y 182.
        assertTrue(host.act("scroll -1").contains(" 182 FF55FFFF AI: answer 5"));
    }

    @Test
    void newChatEmptiesTheListAndDeletesTheFile() throws Exception {
        saveConversation(1);
        assertTrue(host.act("press I").contains("You: question 0"));
        assertFalse(host.act("click New Chat").contains("question 0"));
        assertFalse(Files.exists(SAVED));
        host.act("press ESCAPE");
        // A cut-off JSON array stands in for a broken save, and opening must still show the AI
        // Chat screen.
        Files.writeString(SAVED, "[\"You: cut");
        assertTrue(host.act("press I").contains("AI Chat"));
    }

    @Test
    void aStreamingReplyKeepsToItsOwnEntryAndNewChatDropsIt() throws Exception {
        host.act("press I");
        host.act("click Type a message...");
        host.act("type one two three four five six seven eight");
        host.act("press ENTER");
        // This click comes while the first reply is still streaming. The conversation built below
        // starts empty, so nothing of that first exchange may reach the file.
        host.act("click 360 205");
        host.act("click Type a message...");
        List<String> conversation = new ArrayList<>();
        for (String sent : List.of("hi", "ho")) {
            host.act("type " + sent);
            host.act("press ENTER");
            // size() is read before the add, so "hi" expects 0 earlier messages and "ho" expects
            // 2.
            conversation.addAll(List.of("You: " + sent, "AI: " + expectedReply(sent, conversation.size())));
        }
        await(() -> conversation.equals(savedConversation()));
        // The extra second gives any late piece of the dropped reply time to reach the file, which
        // must still be unchanged.
        host.act("wait 1000");
        assertEquals(conversation, savedConversation());
    }

    @Test
    void theCopyButtonCopiesTheLatestReplyOnceThereIsOne() throws Exception {
        List<String> conversation = saveConversation(1);
        host.act("press I");
        // A reply loaded from the file does not count: the clipboard stays null until a reply
        // arrives in this session.
        host.act("click 📋");
        assertNull(host.client.field_1774.clipboard);

        host.act("click Type a message...");
        host.act("type copy me");
        host.act("press ENTER");
        String reply = "AI: " + expectedReply("copy me", 2);
        conversation.addAll(List.of("You: copy me", reply));
        await(() -> conversation.equals(savedConversation()));
        // The whole line is copied, "AI: " prefix included.
        assertTrue(host.act("click 📋").contains("clipboard: " + reply));
    }

    @Test
    void settingsSaveOnlyAfterYesAndResetRestoresTheDefaults() throws Exception {
        host.act("press I");
        String frame = host.act("click ⚙ Settings");
        // With an empty key the key field shows its placeholder, while the model field holds the
        // default model.
        assertTrue(frame.contains("FF808080 API Key") && frame.contains(DEFAULT_MODEL));
        host.act("click API Key");
        host.act("type my-key");
        host.act("click " + DEFAULT_MODEL);
        host.act("type other-model");
        host.act("click Confirm");
        // Cancel backs out of the confirmation, so the file still holds the defaults afterwards.
        host.act("click Cancel");
        host.act("click Confirm");
        assertConfigFile("", "", DEFAULT_PROMPT);
        host.act("click Yes, Save");
        assertConfigFile("my-key", "other-model", DEFAULT_PROMPT);

        assertTrue(host.act("click ⚙ Settings").contains("my-key"));
        // Reset writes the defaults at once, with no confirmation.
        host.act("click Reset to Default");
        assertConfigFile("", "", DEFAULT_PROMPT);
        host.act("click Back");
        host.act("click ⚙ Settings");
        // Escape from Settings leaves no screen open rather than going back to the chat.
        assertTrue(host.act("press ESCAPE").contains("(no screen open)"));
    }

    // saves "You: question N" and "AI: **answer** N" for N below count, and returns them as shown
    private static List<String> saveConversation(int count) throws IOException {
        List<String> saved = new ArrayList<>();
        // The ** markers let the tests check that the display strips them.
        for (int i = 0; i < count; i++) saved.addAll(List.of("You: question " + i, "AI: **answer** " + i));
        Files.createDirectories(SAVED.getParent());
        Files.writeString(SAVED, new Gson().toJson(saved));
        return saved;
    }

    // null while there is none, or while a save is half written
    private static List<?> savedConversation() {
        try {
            return Files.exists(SAVED) ? new Gson().fromJson(Files.readString(SAVED), List.class) : null;
        } catch (JsonSyntaxException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
