package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

// The example host: it plays Fabric's loading and Minecraft's input and drawing for the mod, with
// the stand-ins in stubs/. It reads one action a line from standard input
//   press I|ENTER|ESCAPE, type TEXT, click LABEL, click X Y, scroll N, wait MS
// and after each runs one client tick and prints what the open screen draws: x, y, colour, text.
public final class ExampleHost {
    private static final Map<String, Integer> KEYS = Map.of("I", GLFW.GLFW_KEY_I, "ENTER", GLFW.GLFW_KEY_ENTER, "ESCAPE", GLFW.GLFW_KEY_ESCAPE);

    public final class_310 client = class_310.method_1551();
    private List<class_332.Drawn> frame = List.of();

    public static void main(String[] args) throws Exception {
        ExampleHost host = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                System.out.print(host.act(line.trim()));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        System.exit(0);
    }

    // starts the stand-in API server unless aichat.apiUrl is set, then each client entrypoint
    public static ExampleHost start() throws Exception {
        if (System.getProperty("aichat.apiUrl") == null) {
            System.setProperty("aichat.apiUrl", ChatCompletionsStandIn.start());
        }
        try (Reader modJson = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(modJson).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        return new ExampleHost();
    }

    // runs one action and one client tick, and returns the frame drawn after them
    public String act(String action) throws InterruptedException {
        String[] words = action.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        class_437 screen = client.screen;
        int heldKey = -1;
        switch (words[0]) {
            case "press" -> {
                if (screen != null) screen.method_25404(new class_11908(KEYS.get(arg)));
                else heldKey = KEYS.get(arg);
            }
            case "type" -> ((class_342) screen.focused).method_1852(arg);
            case "click" -> screen.method_25402(clickAt(arg), false);
            // The wheel always turns at the screen centre, with no horizontal amount.
            case "scroll" -> screen.method_25401(client.width / 2.0, client.height / 2.0, 0, Double.parseDouble(arg));
            // The wait runs no ticks of its own, unlike Minecraft's client, which ticks twenty
            // times a second; only the one tick after the switch follows.
            case "wait" -> Thread.sleep(Long.parseLong(arg));
            default -> throw new IllegalArgumentException("no such action: " + action);
        }
        // A key pressed with no screen open is held for this one tick only and released at the
        // next action, unlike a real key, which stays down until let go.
        for (class_304 binding : KeyBindingHelper.REGISTERED) binding.pressed = binding.key == heldKey;
        ClientTickEvents.END_CLIENT_TICK.fire(client);
        return draw();
    }

    private class_11909 clickAt(String where) {
        if (where.matches("-?\\d+ -?\\d+")) {
            String[] xy = where.split(" ");
            return new class_11909(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
        }
        for (class_332.Drawn text : frame) {
            if (text.text().equals(where)) {
                return new class_11909(text.x() + client.textRenderer.method_27525(class_2561.method_43470(where)) / 2.0, text.y() + 4);
            }
        }
        throw new IllegalArgumentException("nothing drawn reads " + where);
    }

    private String draw() {
        StringBuilder out = new StringBuilder();
        frame = List.of();
        if (client.screen == null) {
            out.append("(no screen open)\n");
        } else {
            class_332 context = new class_332();
            // The screen draws as if the mouse were at 0, 0, with zero frame time.
            client.screen.method_25394(context, 0, 0, 0);
            frame = context.texts.stream().distinct()
                    .sorted(Comparator.comparingInt(class_332.Drawn::y).thenComparingInt(class_332.Drawn::x)).toList();
            out.append("== ").append(client.screen.title.getString()).append(" ==\n");
            for (class_332.Drawn text : frame) {
                out.append(String.format("%4d %4d %08X %s%n", text.x(), text.y(), text.color(), text.text()));
            }
        }
        if (client.field_1774.clipboard != null) out.append("clipboard: ").append(client.field_1774.clipboard).append('\n');
        return out.toString();
    }
}
