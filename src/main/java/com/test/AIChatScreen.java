/*
 * Shows a scrollable chat log with an input row. Each typed message goes to
 * AIChatClient.askAIStream, and a placeholder "AI: " line is rewritten as partial replies arrive.
 * The messages list is the shared state: the stream callback, height measurement, rendering and
 * saving all lock on it. The conversation is read from a JSON file when the screen is built,
 * written after each user message and again once the stream thread ends, and deleted on New Chat.
 * Measurement and rendering wrap each message the same way, 12 pixels per line plus 6 after each
 * message, so the scroll limits match what is drawn.
 */
package com.test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public class AIChatScreen extends class_437 {
    private class_342 inputField;
    private class_4185 sendButton;
    private class_4185 newChatButton;
    private class_4185 settingsButton;
    private class_4185 copyButton;
    private final List<String> messages = new ArrayList<>();
    /**
     * Evaluated while the list is still empty, so it starts at -1. The copy button therefore does
     * nothing until sendMessage points it at a reply line, even when a saved conversation has been
     * loaded.
     */
    private int aiIndex = messages.size() - 1;
    // counts New Chats, so a reply still streaming into a cleared conversation is dropped
    private int chatNumber = 0;
    /**
     * Pixels scrolled down from the top of the log, kept between 0 and the chat height minus the
     * visible area of field_22790 - 80.
     */
    private float scrollOffset = 0;
    private float totalChatHeight = 0;

    /**
     * Kept under the user's home folder rather than the Fabric config directory; New Chat deletes
     * this file.
     */
    private static final Path SAVE_PATH = Paths.get(System.getProperty("user.home"), ".minecraft", "aichat_conversation.json");

    public AIChatScreen() {
        super(class_2561.method_43470("AI Chat"));
        // Runs before any layout, so the initial scroll offset already counts the saved messages.
        loadConversation();
    }

    @Override
    protected void method_25426() {
        int textFieldHeight = 20;
        // The input row sits 40 pixels above the bottom edge: a 20-pixel field plus a 20-pixel
        // margin. Its width leaves 200 pixels on the right for the Send, copy and New Chat
        // buttons.
        inputField = new class_342(this.field_22793, 20, field_22790 - textFieldHeight - 20, field_22789 - 200, textFieldHeight, class_2561.method_43470("Type a message..."));
        inputField.method_1880(2048);

        sendButton = class_4185.method_46430(class_2561.method_43470("Send"), b -> sendMessage())
                .method_46434(field_22789 - 170, field_22790 - textFieldHeight - 20, 70, textFieldHeight)
                .method_46431();

        newChatButton = class_4185.method_46430(class_2561.method_43470("New Chat"), b -> clearConversation())
                .method_46434(field_22789 - 90, field_22790 - textFieldHeight - 20, 70, textFieldHeight)
                .method_46431();

        settingsButton = class_4185.method_46430(class_2561.method_43470("⚙ Settings"), b -> field_22787.method_1507(new AISettingsScreen(this)))
                .method_46434(field_22789 - 90, 10, 80, 20)
                .method_46431();
        // This 10 by 10 button fits exactly in the gap between Send, which ends at field_22789 -
        // 100, and New Chat, which starts at field_22789 - 90.
        copyButton = class_4185.method_46430(class_2561.method_43470("📋"), b -> {
                    // nothing to copy until an AI reply exists
                    if (aiIndex >= 0 && aiIndex < messages.size()) {
                        class_310.method_1551().field_1774.method_1455(messages.get(aiIndex));
                    }
                })
                .method_46434(field_22789 - 100, field_22790 - textFieldHeight - 20, 10, 10)
                .method_46431();

        method_37063(copyButton);
        method_37063(inputField);
        method_37063(sendButton);
        method_37063(newChatButton);
        method_37063(settingsButton);

        // Starts scrolled to the end. With a 300-pixel log and field_22790 of 240, the visible
        // area is 160, so the offset is 140; a log shorter than the area gives 0.
        scrollOffset = Math.max(0, calculateChatHeight() - (field_22790 - 80));
    }

    private void sendMessage() {
        String userInput = inputField.method_1882().trim();
        // Input that is empty or only whitespace sends nothing and leaves the field as it is.
        if (userInput.isEmpty()) return;

        // Taken before this exchange's lines are added, so the streamed reply keeps the view
        // pinned to the bottom only if the user was already there.
        boolean wasAtBottom = isAtBottom();
        synchronized (messages) {
            messages.add("You: " + userInput);
        }
        inputField.method_1852("");

        // This save runs before the placeholder is added, so it holds the user's line but no reply
        // line for this exchange.
        saveConversation();

        synchronized (messages) {
            messages.add("AI: ");
        }
        // aiIndex follows the newest reply for the copy button. index and chat are captured
        // separately so the callback keeps writing to this exchange's line even after a later send
        // moves aiIndex.
        this.aiIndex = messages.size() - 1;
        int index = aiIndex, chat = chatNumber;

        // The callback replaces the placeholder with "AI: " plus the partial text. It recomputes
        // the scroll offset only when the view was at the bottom before sending.
        Thread stream = AIChatClient.askAIStream(userInput, messages, partial -> {
            synchronized (messages) {
                if (chat != chatNumber) return;
                messages.set(index, "AI: " + partial);
                if (wasAtBottom) {
                    scrollOffset = Math.max(0, calculateChatHeight() - (field_22790 - 80));
                }
            }
        });

        // Saves a second time once the reply has finished streaming, so the file holds all of it.
        new Thread(() -> {
            try {
                stream.join();
                // If the waiting thread is interrupted, this second save is skipped.
                saveConversation();
            } catch (InterruptedException ignored) {}
        }).start();
    }

    private void clearConversation() {
        synchronized (messages) {
            messages.clear();
            chatNumber++;
        }
        scrollOffset = 0;
        deleteSavedConversation();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        totalChatHeight = calculateChatHeight();
        // Each wheel step moves 15 pixels, and a positive verticalAmount scrolls up. Example: with
        // a maximum of 140 and an offset of 130, a verticalAmount of -1 gives 145, which is
        // clamped to 140.
        scrollOffset -= verticalAmount * 15;
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, totalChatHeight - (field_22790 - 80))));
        return true;
    }

    private boolean isAtBottom() {
        double totalHeight = calculateChatHeight();
        int visibleHeight = field_22790 - 80;
        // The 12-pixel slack, one text line, lets a view that sits within a line of the end still
        // count as at the bottom.
        return scrollOffset >= totalHeight - visibleHeight - 12;
    }

    private float calculateChatHeight() {
        int chatWidth = field_22789 - 40;
        float heightSum = 0;
        synchronized (messages) {
            for (String msg : messages) {
                class_5250 text = TextUtils.parseFormatted(msg);
                List<class_5481> wrapped = field_22793.method_1728(text, chatWidth);
                // Must match the spacing used in method_25394. A message that wraps to 2 lines
                // adds 2 * 12 + 6 = 30.
                heightSum += wrapped.size() * 12 + 6;
            }
        }
        return heightSum;
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        // When method_74230 reports true, the message is sent and the event is consumed; any other
        // key gets the default handling.
        if (keyInput.method_74230()) {
            sendMessage();
            return true;
        }
        return super.method_25404(keyInput);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25294(0, 0, field_22789, field_22790, 0x66000000);

        int chatX = 20;
        int chatWidth = field_22789 - 40;
        int y = 40 - (int) scrollOffset;

        synchronized (messages) {
            for (String msg : messages) {
                // Lines starting with "You:" get one colour, and every other line, AI replies
                // included, gets the other.
                int color = msg.startsWith("You:") ? 0xFF55FF55 : 0xFF55FFFF;
                class_5250 text = TextUtils.parseFormatted(msg);
                List<class_5481> wrappedLines = field_22793.method_1728(text, chatWidth);
                for (class_5481 line : wrappedLines) {
                    // y is advanced even for skipped lines, so it stays in step with
                    // calculateChatHeight. Only lines between -12 and 40 pixels above the bottom
                    // are drawn, which keeps text out of the input row.
                    if (y > -12 && y < field_22790 - 40) {
                        context.method_35720(field_22793, line, chatX, y, color);
                    }
                    y += 12;
                }
                y += 6;
            }
        }

        inputField.method_25394(context, mouseX, mouseY, delta);

    }
    @Override
    public boolean method_25421() {
        return false;
    }

    private void saveConversation() {
        try {
            Files.createDirectories(SAVE_PATH.getParent());
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            synchronized (messages) {
                // Serialising and writing while holding the lock stops the stream callback from
                // changing the list in the middle of a write.
                String json = gson.toJson(messages);
                Files.writeString(SAVE_PATH, json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadConversation() {
        try {
            if (Files.exists(SAVE_PATH)) {
                String json = Files.readString(SAVE_PATH);
                Gson gson = new Gson();
                // An empty file gives null, which leaves the log empty. Malformed JSON throws a
                // runtime exception, which is caught below.
                List<String> saved = gson.fromJson(json, List.class);
                if (saved != null) messages.addAll(saved);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void deleteSavedConversation() {
        try {
            Files.deleteIfExists(SAVE_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
