/*
 * End-to-end tests that start the game once for the whole class with a temporary game directory,
 * then drive it with text commands such as join, leave, key, type, click, chat, system, tab, look
 * and hud. play feeds commands to the shared game one at a time and returns everything printed
 * while they ran. assertInOrder checks that expected fragments appear in sequence in that output.
 * saved reads the history file the mod wrote for a scope id. The game and its directory persist
 * across tests, so the tests use different hosts and end with leave.
 */
package zallenix.betterwhispers.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the mod through the stand-in's start, one server per test, as a player would.
 */
class ClientJobsTest {
    /**
     * Static so that the single game started in start() writes all its config and history here,
     * where saved() reads it back.
     */
    @TempDir
    static Path gameDir;
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        // Runs once before all tests, so history files written by one test remain visible to later
        // ones.
        game = Main.start("--gameDir", gameDir.toString());
    }

    @Test
    void startLoadsTheModFromItsManifestWithF8AndF9() {
        // F8 opens the conversations screen even before joining. F9 after joining, with no whisper
        // yet, only prints a notice.
        assertInOrder(play("key F8", "key ESCAPE", "join start.example.org", "key F9", "leave"),
                "[screen] Whisper conversations", "[chat] No one to reply to yet.");
    }

    @Test
    void joinResolvesTheScopeAndLoadsItsConversationsAndLeaveClearsThem() {
        // Saves Ann's conversation under a mixed-case host. The lookups below find it again under
        // the lower-case host, with or without the server name given as a third argument.
        play("join Scope.Example.ORG", "system From Ann: hi", "leave");
        assertInOrder(play("join singleplayer", "key F8", "look", "key ESCAPE",
                        "join scope.example.org", "key F8", "look", "key ESCAPE",
                        "join scope.example.org Scope Server", "key F8", "look", "key ESCAPE",
                        "leave", "key F8", "look", "key ESCAPE"),
                "Server: Singleplayer", "No whispers yet", "Server: scope.example.org", "\"Ann\"",
                "Server: Scope Server", "\"Ann\"", "Server: Offline", "No whispers yet");
    }

    @Test
    void incomingWhispersBecomeConversationsSavedAtOnce() throws Exception {
        // The word after "chat" is the sender. The three system lines starting "From", "[Dee" and
        // "To" show that all six whisper forms are recognised, while Hal's line is ordinary chat.
        String output = play("join whispers.example.org", "chat Bea Bea whispers to you: one", "system From Cid: two",
                "system [Dee -> you] three", "system To Eli: four", "system You whisper to Fay: five", "system [you -> Gil] six",
                "chat Hal <Hal> plain chat");
        // The file is read before leave, so these counts show that each whisper was written to
        // disk at once rather than on disconnect.
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (JsonElement conversation : saved("multiplayer:whispers.example.org").getAsJsonArray("conversations")) {
            unread.put(conversation.getAsJsonObject().get("playerName").getAsString(), conversation.getAsJsonObject().get("unreadCount").getAsInt());
        }
        play("leave");
        // Incoming partners (Bea, Cid, Dee) each have 1 unread; outgoing ones (Eli, Fay, Gil) have
        // 0.
        assertEquals(Map.of("Bea", 1, "Cid", 1, "Dee", 1, "Eli", 0, "Fay", 0, "Gil", 0), unread);
        assertTrue(output.contains("[chat] <Hal> plain chat"));
    }

    @Test
    void typedWhisperCommandsAreRecordedOnceDespiteTheEcho() throws Exception {
        List<String> commands = new ArrayList<>(List.of("join commands.example.org"));
        List<String> verbs = List.of("msg Ivy", "tell Ivy", "w Ivy", "whisper Ivy", "m Ivy", "r", "reply");
        for (int index = 0; index < verbs.size(); index++) {
            // Each round opens chat with T, sends one whisper command and then feeds the server's
            // echo. "r" and "reply" reach Ivy because the earlier rounds made her the reply
            // target.
            commands.addAll(List.of("key T", "type /" + verbs.get(index) + " body" + index, "key ENTER", "system You whisper to Ivy: body" + index));
        }
        assertTrue(play(commands.toArray(String[]::new)).contains("[sent] /reply body6"));
        JsonObject ivy = saved("multiplayer:commands.example.org").getAsJsonArray("conversations").get(0).getAsJsonObject();
        play("leave");
        // Seven commands plus seven echoes give 7 messages, not 14, so each echo was matched to
        // its sent command and dropped.
        assertEquals(7, ivy.getAsJsonArray("messages").size());
        assertEquals("body6", ivy.getAsJsonArray("messages").get(6).getAsJsonObject().get("body").getAsString());
    }

    @Test
    void chatScreenButtonsFilterTheHudAndOpenConversations() {
        // One public line, one system line and one whisper, then T opens the chat screen with its
        // filter row.
        play("join filters.example.org", "chat Jo <Jo> hello", "system Server restarting", "chat Jo Jo whispers to you: psst", "key T");
        // The click at x 100 selects the whispers filter: the HUD keeps only the whisper, tagged
        // [PLAYER].
        assertHud("click 100 10", "[PLAYER] Jo whispers to you: psst", "<Jo> hello", "Server restarting");
        // The buttons are listed left to right in the order of ChatTab, followed by Conversations.
        assertInOrder(play("look"), "\"All\"", "\"Chat\"", "\"Whispers (inactive)\"", "\"System\"", "\"Conversations\"");
        assertHud("click 50 10", "[PLAYER] <Jo> hello", "psst", "Server restarting");
        assertHud("click 160 10", "[SYSTEM_SERVER] Server restarting", "psst", "<Jo> hello");
        // Back on All, all three lines return in the order they arrived.
        assertInOrder(play("click 10 10", "hud"), "<Jo> hello", "Server restarting", "psst");
        assertInOrder(play("click 530 10", "key ESCAPE", "leave"), "[screen] Whisper conversations");
    }

    @Test
    void conversationScreenListsSelectsAndSends() throws Exception {
        play("join screen.example.org", "tab Kim", "system From Kim: first", "system From Lou: second", "key F8");
        // Lou, the newest partner, is listed above Kim, and Lou's conversation is the one open on
        // the right.
        assertInOrder(play("look"), "\"Lou\" at 50,63", "at 180,63", "face skins/Kim at 18,106 size 24", "\"Kim\" at 50,107",
                "\"first\" at 50,121", "fill 214,116 220,122", "\"Lou\" at 246,60", "\"second\" at 254,102");
        play("click 20 110");
        // The sum is 0 after Kim's row is clicked, so by this point both Lou's and Kim's messages
        // count as read.
        assertEquals(0, saved("multiplayer:screen.example.org").getAsJsonArray("conversations").asList().stream()
                .mapToInt(conversation -> conversation.getAsJsonObject().get("unreadCount").getAsInt()).sum());
        assertEquals(List.of("[sent] /msg Kim hello", "[chat] You whisper to Kim: hello", "[chat] Type a message first."),
                play("type hello", "key ENTER", "system You whisper to Kim: hello", "key ENTER").lines().toList());
        JsonObject kim = saved("multiplayer:screen.example.org").getAsJsonArray("conversations").get(0).getAsJsonObject();
        assertEquals("Kim", kim.get("playerName").getAsString());
        // The received message plus one sent message makes 2; the echo added nothing.
        assertEquals(2, kim.getAsJsonArray("messages").size());
        // On a host with no conversations no contact is selected, so sending is refused.
        assertInOrder(play("key ESCAPE", "join empty.example.org", "key F8", "type lost", "key ENTER", "key ESCAPE", "leave"),
                "[chat] Pick a contact first.");
    }

    @Test
    void f9OpensAReplyDraftToTheLastPartner() {
        // After Max's whisper, F9 opens the chat screen with a draft addressed to Max, so typing
        // only "pong" sends "/msg Max pong".
        assertInOrder(play("join reply.example.org", "key F9", "chat Max Max whispers to you: ping", "key F9", "type pong", "key ENTER", "leave"),
                "[chat] No one to reply to yet.", "[screen] chat_screen.title", "[sent] /msg Max pong");
    }

    @Test
    void eachServerKeepsItsOwnConversationsAndReplyTarget() {
        play("join one.example.org", "system From Ned: hi", "leave");
        // The second host shares neither Ned's conversation nor Ned as reply target. Rejoining the
        // first host restores both from its file.
        assertInOrder(play("join two.example.org", "key F9", "key F8", "look", "key ESCAPE", "leave"),
                "[chat] No one to reply to yet.", "No whispers yet");
        assertInOrder(play("join one.example.org", "key F9", "type back", "key ENTER", "key F8", "look", "key ESCAPE", "leave"),
                "[sent] /msg Ned back", "\"Ned\" at 50,63");
    }

    /**
     * Swaps System.out for an auto-flushing UTF-8 buffer while the commands run. The finally block
     * restores the console even if a command throws.
     */
    private static String play(String... commands) {
        PrintStream console = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        try {
            for (String command : commands) {
                game.run(command);
            }
        } finally {
            System.setOut(console);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Clicks, then prints the HUD. shown must be present and every hidden line absent; the HUD
     * text is used as the failure message.
     */
    private static void assertHud(String click, String shown, String... hidden) {
        String hud = play(click, "hud");
        assertTrue(hud.contains(shown), hud);
        for (String line : hidden) {
            assertFalse(hud.contains(line), hud);
        }
    }

    /**
     * The file name is the lower-case hex SHA-1 of the UTF-8 scope id, for example
     * "multiplayer:whispers.example.org". A missing file makes Files.readString throw.
     */
    private static JsonObject saved(String scopeId) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(scopeId.getBytes(StandardCharsets.UTF_8));
        Path file = gameDir.resolve("config/better-whispers/history/" + HexFormat.of().formatHex(digest) + ".json");
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * Each search starts just past the previous match, so a fragment listed twice must occur
     * twice, as "No whispers yet" does in the join test.
     */
    private static void assertInOrder(String output, String... parts) {
        int from = 0;
        for (String part : parts) {
            int at = output.indexOf(part, from);
            assertTrue(at >= 0, "missing, in order, \"" + part + "\" in:\n" + output);
            from = at + part.length();
        }
    }
}
