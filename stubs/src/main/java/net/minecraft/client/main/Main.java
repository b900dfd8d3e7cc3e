// Stands in for Minecraft's client start: loads the mods as Fabric Loader does, then plays the game's part for commands typed one a line.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final String USAGE = "usage: join singleplayer | join <address> [server name] | leave | tab <name>... | chat <sender> <text>"
            + " | system <text> | key F8|F9|T|SLASH|ENTER|KP_ENTER|ESCAPE|BACKSPACE | type <text> | click <x> <y> | look | hud | quit";
    private static final Map<String, Integer> KEYS = Map.of(
            "F8", GLFW.GLFW_KEY_F8,
            "F9", GLFW.GLFW_KEY_F9,
            "T", GLFW.GLFW_KEY_T,
            "SLASH", GLFW.GLFW_KEY_SLASH,
            "ENTER", GLFW.GLFW_KEY_ENTER,
            "KP_ENTER", GLFW.GLFW_KEY_KP_ENTER,
            "ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE
    );

    private final Minecraft minecraft = new Minecraft();
    private final String username;
    private int mouseX;
    private int mouseY;

    private Main(String username) {
        this.username = username;
    }

    public static void main(String[] args) throws Exception {
        Main game = start(args);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            game.run(line);
        }
    }

    /**
     * Takes --gameDir DIR and --username NAME, loads the mods and fires CLIENT_STARTED.
     */
    public static Main start(String... args) throws Exception {
        Path gameDir = Path.of("run");
        String username = "Player";
        for (int index = 0; index < args.length; index += 2) {
            String value = index + 1 < args.length ? args[index + 1] : "";
            switch (args[index]) {
                case "--gameDir" -> gameDir = Path.of(value);
                case "--username" -> username = value;
                default -> throw new IllegalArgumentException("unknown option " + args[index] + "; options: --gameDir DIR --username NAME");
            }
        }
        Main game = new Main(username);
        FabricLoaderImpl.INSTANCE.load(gameDir);
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(game.minecraft);
        return game;
    }

    /**
     * Runs one command, then one client tick.
     */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        String rest = line.trim().substring(words[0].length()).trim();
        String problem = execute(words, rest);
        if (problem != null) {
            System.out.println(problem);
        }
        // One tick runs per command, where Minecraft ticks 20 times a second whatever the input.
        tick();
    }

    private String execute(String[] words, String rest) {
        ClientPacketListener connection = minecraft.getConnection();
        Screen screen = minecraft.screen;
        if (connection == null && List.of("leave", "tab", "chat", "system").contains(words[0])) {
            return "not on a server: join one first";
        }
        if (screen == null && List.of("type", "click", "look").contains(words[0])) {
            return "no screen is open";
        }
        switch (words[0]) {
            case "join" -> {
                if (words.length < 2) {
                    return USAGE;
                }
                if (connection != null) {
                    leave(connection);
                }
                join(words[1], rest.substring(words[1].length()).trim());
            }
            case "leave" -> leave(connection);
            case "tab" -> {
                List<PlayerInfo> players = new ArrayList<>();
                for (int index = 1; index < words.length; index++) {
                    players.add(new PlayerInfo(profile(words[index]), new PlayerSkin("skins/" + words[index])));
                }
                connection.setTabList(players);
            }
            case "chat" -> {
                if (words.length < 3) {
                    return USAGE;
                }
                Component text = Component.literal(rest.substring(words[1].length()).trim());
                // Passes null for the signed message and chat type that Fabric API supplies, and
                // fires none of the ALLOW_CHAT or CHAT_CANCELED events, so no mod can hide a line
                // here.
                ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(text, null, profile(words[1]), null, Instant.now());
                minecraft.gui.getChat().addMessage(text, GuiMessageSource.PLAYER);
            }
            case "system" -> {
                if (rest.isEmpty()) {
                    return USAGE;
                }
                Component text = Component.literal(rest);
                // Unlike Fabric API, no ALLOW_GAME or MODIFY_GAME event runs first, so the text
                // reaches chat as typed.
                ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(text, false);
                minecraft.gui.getChat().addMessage(text, GuiMessageSource.SYSTEM_SERVER);
            }
            case "key" -> {
                if (words.length != 2 || !KEYS.containsKey(words[1])) {
                    return USAGE;
                }
                press(new KeyEvent(KEYS.get(words[1])), screen);
            }
            case "type" -> {
                for (char character : rest.toCharArray()) {
                    screen.charTyped(character);
                }
            }
            case "click" -> {
                if (words.length != 3 || !words[1].matches("\\d+") || !words[2].matches("\\d+")) {
                    return USAGE;
                }
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
            }
            case "look" -> {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                screen.extractBackground(graphics, mouseX, mouseY, 0f);
                screen.extractRenderState(graphics, mouseX, mouseY, 0f);
                graphics.calls().forEach(System.out::println);
            }
            case "hud" -> {
                for (GuiMessage message : minecraft.gui.getChat().visibleMessages()) {
                    System.out.println("[" + message.source() + "] " + message.content().getString());
                }
            }
            default -> {
                return USAGE;
            }
        }
        return null;
    }

    private void join(String address, String serverName) {
        boolean local = address.equals("singleplayer") && serverName.isEmpty();
        ServerData server = local ? null : new ServerData(serverName, address);
        ClientPacketListener connection = new ClientPacketListener();
        minecraft.connect(local, server, new LocalPlayer(profile(username)), connection);
        // The packet sender is null here; Fabric API passes a real one that mods can send on.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, null, minecraft);
    }

    private void leave(ClientPacketListener connection) {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, minecraft);
        minecraft.disconnect();
    }

    /**
     * With a screen open, Escape closes it and other keys go to it; otherwise T and / open the
     * chat screen, and every key mapping on the key gets a click.
     */
    private void press(KeyEvent event, Screen screen) {
        if (screen != null) {
            // Minecraft hands Escape to the screen, which closes itself; this stub closes it
            // without asking the screen.
            if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
                minecraft.setScreen(null);
            } else {
                screen.keyPressed(event);
            }
            return;
        }
        if (event.key() == GLFW.GLFW_KEY_T || event.key() == GLFW.GLFW_KEY_SLASH) {
            minecraft.setScreen(new ChatScreen(event.key() == GLFW.GLFW_KEY_T ? "" : "/", false));
        }
        for (KeyMapping keyMapping : minecraft.keyMappings) {
            if (keyMapping.matches(event)) {
                keyMapping.click();
            }
        }
    }

    private void tick() {
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.tick();
            ScreenEvents.afterTick(screen).invoker().afterTick(screen);
        }
        // Fabric API also fires START_CLIENT_TICK at the start of each tick and
        // ScreenEvents.beforeTick before the screen ticks; this stub fires neither.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
    }

    /**
     * An offline-mode profile: the id follows from the name.
     */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
