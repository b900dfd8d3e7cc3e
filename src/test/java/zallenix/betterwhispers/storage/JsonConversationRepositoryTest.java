/*
 * Tests JsonConversationRepository: a save/load round trip, falling back to an empty snapshot, and
 * one file per scope. Each test uses a fresh temporary directory.
 */
package zallenix.betterwhispers.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zallenix.betterwhispers.core.model.ConversationData;
import zallenix.betterwhispers.core.model.ConversationMessage;
import zallenix.betterwhispers.core.model.ConversationSnapshot;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.ServerScope;
import zallenix.betterwhispers.core.model.ServerScopeType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonConversationRepositoryTest {
    private static final ServerScope SCOPE = new ServerScope("multiplayer:play.example.org", "Example", ServerScopeType.MULTIPLAYER);

    @TempDir
    Path directory;

    @Test
    void saveThenLoadGivesTheSameConversations() {
        // The "history" subfolder does not exist yet, so save must create it for the load below to
        // match.
        JsonConversationRepository repository = new JsonConversationRepository(directory.resolve("history"));
        // Text such as "<3" must come back unchanged, along with the unread count and the last
        // whisper target.
        ConversationSnapshot snapshot = new ConversationSnapshot(SCOPE, List.of(new ConversationData("Alex", List.of(
                new ConversationMessage(UUID.randomUUID(), MessageDirection.INCOMING, "Alex", "hi <3", "From Alex: hi <3", Instant.ofEpochMilli(1_000)),
                new ConversationMessage(UUID.randomUUID(), MessageDirection.OUTGOING, "Alex", "yo", "/msg Alex yo", Instant.ofEpochMilli(2_000))
        ), 1)), "Alex");
        repository.save(snapshot);
        // Records compare every field, so message ids and timestamps must round-trip exactly.
        assertEquals(snapshot, repository.load(SCOPE));
    }

    @Test
    void missingOtherVersionAndBrokenFilesGiveAnEmptySnapshot() throws Exception {
        JsonConversationRepository repository = new JsonConversationRepository(directory);
        // An empty snapshot keeps the scope, has no conversations and has a null target.
        ConversationSnapshot empty = new ConversationSnapshot(SCOPE, List.of(), null);
        assertEquals(empty, repository.load(SCOPE));
        // Well-formed JSON with schemaVersion 2 is ignored entirely, including its target.
        Files.writeString(file(SCOPE), "{\"schemaVersion\": 2, \"lastWhisperTarget\": \"Alex\", \"conversations\": []}");
        assertEquals(empty, repository.load(SCOPE));
        // Truncated JSON gives the empty snapshot instead of an exception.
        Files.writeString(file(SCOPE), "{\"schemaVersion\": 1, \"conversations\": [");
        assertEquals(empty, repository.load(SCOPE));
    }

    @Test
    void eachScopeHasOneFileNamedByTheSha1OfItsId() throws Exception {
        JsonConversationRepository repository = new JsonConversationRepository(directory);
        repository.save(new ConversationSnapshot(SCOPE, List.of(), "Alex"));
        repository.save(new ConversationSnapshot(ServerScope.offline(), List.of(), null));
        // Saving SCOPE twice rewrites its one file, and the offline scope gets its own. The set
        // check shows that exactly these two files are left.
        repository.save(new ConversationSnapshot(SCOPE, List.of(), "Bob"));
        try (var files = Files.list(directory)) {
            assertEquals(Set.of(file(SCOPE), file(ServerScope.offline())), files.collect(Collectors.toSet()));
        }
        // The later save wins.
        assertEquals("Bob", repository.load(SCOPE).lastWhisperTarget());
    }

    private Path file(ServerScope scope) throws Exception {
        // Lower-case hex SHA-1 of the scope id's UTF-8 bytes, plus ".json".
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(scope.id().getBytes(StandardCharsets.UTF_8));
        return directory.resolve(HexFormat.of().formatHex(digest) + ".json");
    }
}
