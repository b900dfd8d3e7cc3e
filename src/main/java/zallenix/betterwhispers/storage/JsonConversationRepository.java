/*
 * Persists conversation history as one JSON file per server scope and reads it back. On save, the
 * snapshot's records are copied into plain Gson-friendly holder classes, written to a temporary
 * file, and then moved over the target. Load reverses that mapping, rebuilding immutable
 * conversation and message objects. Both directions find the file by hashing the scope id. Any
 * read problem yields an empty snapshot, and any write problem is only logged, so callers never
 * see an exception from either method.
 */
package zallenix.betterwhispers.storage;

import zallenix.betterwhispers.SharedRuntime;
import zallenix.betterwhispers.core.model.ConversationData;
import zallenix.betterwhispers.core.model.ConversationMessage;
import zallenix.betterwhispers.core.model.ConversationSnapshot;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.ServerScope;
import zallenix.betterwhispers.core.repository.ConversationRepository;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

public final class JsonConversationRepository implements ConversationRepository {
    /**
     * Files carrying any other version number are not migrated; load treats them as if no history
     * existed.
     */
    private static final int SCHEMA_VERSION = 1;
    /**
     * One type token serves both fromJson and toJson, so reading and writing agree on the
     * SavedFile shape.
     */
    private static final Type FILE_TYPE = new TypeToken<SavedFile>() {
    }.getType();

    /**
     * Every scope's file sits directly in this directory, which save creates on demand.
     */
    private final Path rootDirectory;

    public JsonConversationRepository(Path rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public ConversationSnapshot load(ServerScope scope) {
        Path path = fileFor(scope);
        if (!Files.exists(path)) {
            return new ConversationSnapshot(scope, List.of(), null);
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // Gson yields null for an empty document, which the following check handles the same
            // way as a missing file.
            SavedFile savedFile = SharedRuntime.GSON.fromJson(reader, FILE_TYPE);
            if (savedFile == null || savedFile.schemaVersion != SCHEMA_VERSION) {
                return new ConversationSnapshot(scope, List.of(), null);
            }

            List<ConversationData> conversations = new ArrayList<>();
            // The player name is stored once per conversation and copied into each rebuilt
            // message.
            for (SavedConversation savedConversation : savedFile.conversations) {
                List<ConversationMessage> messages = new ArrayList<>();
                for (SavedMessage savedMessage : savedConversation.messages) {
                    // UUID.fromString and MessageDirection.valueOf throw on malformed text, and
                    // the catch below then discards the whole file rather than just the bad entry.
                    messages.add(new ConversationMessage(
                            UUID.fromString(savedMessage.id),
                            MessageDirection.valueOf(savedMessage.direction),
                            savedConversation.playerName,
                            savedMessage.body,
                            savedMessage.rawText,
                            Instant.ofEpochMilli(savedMessage.timestampEpochMillis)
                    ));
                }
                conversations.add(new ConversationData(
                        savedConversation.playerName,
                        List.copyOf(messages),
                        savedConversation.unreadCount
                ));
            }

            return new ConversationSnapshot(
                    scope,
                    List.copyOf(conversations),
                    savedFile.lastWhisperTarget
            );
        } catch (Exception exception) {
            // Catching Exception covers I/O errors, JSON syntax errors and the conversion failures
            // above alike, all logged against the scope id.
            SharedRuntime.LOGGER.warn("Failed to load Better Whispers history for {}", scope.id(), exception);
            return new ConversationSnapshot(scope, List.of(), null);
        }
    }

    @Override
    public void save(ConversationSnapshot snapshot) {
        try {
            Files.createDirectories(rootDirectory);

            SavedFile savedFile = new SavedFile();
            savedFile.schemaVersion = SCHEMA_VERSION;
            // The server id and display name are written for reference only; load ignores them and
            // takes the scope from its caller.
            savedFile.serverId = snapshot.scope().id();
            savedFile.serverDisplayName = snapshot.scope().displayName();
            savedFile.lastWhisperTarget = snapshot.lastWhisperTarget();
            savedFile.conversations = new ArrayList<>();
            for (ConversationData conversation : snapshot.conversations()) {
                SavedConversation savedConversation = new SavedConversation();
                savedConversation.playerName = conversation.playerName();
                savedConversation.unreadCount = conversation.unreadCount();
                savedConversation.messages = new ArrayList<>();
                for (ConversationMessage message : conversation.messages()) {
                    SavedMessage savedMessage = new SavedMessage();
                    savedMessage.id = message.id().toString();
                    savedMessage.direction = message.direction().name();
                    savedMessage.body = message.body();
                    savedMessage.rawText = message.rawText();
                    savedMessage.timestampEpochMillis = message.timestamp().toEpochMilli();
                    savedConversation.messages.add(savedMessage);
                }
                savedFile.conversations.add(savedConversation);
            }

            Path target = fileFor(snapshot.scope());
            // The temporary file lives beside the target so the move stays within one directory,
            // e.g. abc.json is first written as abc.json.tmp.
            Path temporary = target.resolveSibling(target.getFileName() + ".tmp");
            // Closing the writer before the move ensures the complete JSON is on disk when it
            // replaces the target.
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                SharedRuntime.GSON.toJson(savedFile, FILE_TYPE, writer);
            }
            try {
                // With ATOMIC_MOVE a reader sees either the old file or the new one, never a
                // partly written file.
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                // Fall back to a plain move where atomic moves are not supported.
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // Failures are logged and swallowed, so the caller cannot tell whether history reached
            // disk.
            SharedRuntime.LOGGER.warn("Failed to save Better Whispers history for {}", snapshot.scope().id(), exception);
        }
    }

    /**
     * The same scope id always maps to the same file name, and hashing keeps path separators or
     * other odd characters in the id out of the file name.
     */
    private Path fileFor(ServerScope scope) {
        return rootDirectory.resolve(hash(scope.id()) + ".json");
    }

    private static String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // SHA-1 produces 20 bytes, which formatHex turns into 40 lowercase hex characters
            // before ".json" is appended.
            return HexFormat.of().formatHex(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException exception) {
            // Every Java platform must support SHA-1, so this branch is not expected to run.
            throw new IllegalStateException("SHA-1 is not available", exception);
        }
    }

    /**
     * Gson fills these holders by reflection; the List.of() defaults let a file missing a list key
     * still load as empty.
     */
    private static final class SavedFile {
        private int schemaVersion;
        private String serverId;
        private String serverDisplayName;
        private String lastWhisperTarget;
        private List<SavedConversation> conversations = List.of();
    }

    private static final class SavedConversation {
        private String playerName;
        private int unreadCount;
        private List<SavedMessage> messages = List.of();
    }

    private static final class SavedMessage {
        private String id;
        private String direction;
        private String body;
        private String rawText;
        /**
         * Saving stores milliseconds since the epoch, so any finer precision in the Instant is
         * lost on a round trip.
         */
        private long timestampEpochMillis;
    }
}
