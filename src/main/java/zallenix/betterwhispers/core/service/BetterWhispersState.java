package zallenix.betterwhispers.core.service;

import zallenix.betterwhispers.core.chat.ChatMessageStore;
import zallenix.betterwhispers.core.model.ChatTab;
import zallenix.betterwhispers.core.model.ClassifiedMessage;
import zallenix.betterwhispers.core.model.ConversationData;
import zallenix.betterwhispers.core.model.ConversationMessage;
import zallenix.betterwhispers.core.model.ConversationSnapshot;
import zallenix.betterwhispers.core.model.ConversationSummary;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.MessageKind;
import zallenix.betterwhispers.core.model.ServerScope;
import zallenix.betterwhispers.core.parse.WhisperParser;
import zallenix.betterwhispers.core.repository.ConversationRepository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Holds the mod runtime state for the currently active server scope.
 * <p>
 * This class keeps the normalized in-memory whisper conversations, the global chat history,
 * and the last whisper target. It also acts as the single point that persists conversation
 * changes to the repository.
 */
public final class BetterWhispersState {
    private final ConversationRepository repository;
    private final WhisperParser whisperParser;
    /**
     * Global chat history is capped at 300 messages and is not persisted.
     */
    private final ChatMessageStore chatMessageStore = new ChatMessageStore(300);
    private final Map<String, ConversationState> conversations = new HashMap<>();

    private ServerScope activeScope = ServerScope.offline();
    private String lastWhisperTarget;

    /**
     * Creates the runtime state coordinator with its persistence and whisper parsing dependencies.
     */
    public BetterWhispersState(ConversationRepository repository, WhisperParser whisperParser) {
        this.repository = repository;
        this.whisperParser = whisperParser;
    }

    /**
     * Activates a server scope, loads persisted data, and rebuilds the in-memory conversation
     * state for it.
     */
    public void activate(ServerScope scope) {
        activeScope = scope;
        // Clears old scope data before loading so conversations from different servers never mix.
        conversations.clear();
        chatMessageStore.clear();
        ConversationSnapshot snapshot = repository.load(scope);
        for (ConversationData conversation : snapshot.conversations()) {
            // Keys are lowercased, so persisted entries differing only in case collapse and the
            // later one wins.
            conversations.put(normalizeKey(conversation.playerName()), ConversationState.from(conversation));
        }
        lastWhisperTarget = snapshot.lastWhisperTarget();
        // Keeps the parser's reply target in step with the restored scope.
        whisperParser.restoreLastReplyTarget(lastWhisperTarget);
    }

    /**
     * Clears the active scope and drops all cached state, leaving the runtime in an offline state.
     */
    public void deactivate() {
        activeScope = ServerScope.offline();
        conversations.clear();
        chatMessageStore.clear();
        lastWhisperTarget = null;
        whisperParser.restoreLastReplyTarget(null);
    }

    /**
     * Captures a classified chat message into the global chat history and, for whisper kinds,
     * normalizes it into a persistent conversation entry.
     */
    public void captureMessage(ClassifiedMessage message) {
        // Every message enters chat history before the whisper-only checks below.
        chatMessageStore.append(message);
        if (message.kind() != MessageKind.WHISPER_INCOMING && message.kind() != MessageKind.WHISPER_OUTGOING) {
            return;
        }

        String partner = message.conversationPartner();
        if (partner == null || partner.isBlank()) {
            return;
        }

        // Lookup is case-insensitive; the latest spelling of the name replaces the stored display
        // name.
        ConversationState conversation = conversations.computeIfAbsent(normalizeKey(partner), ignored -> new ConversationState(partner));
        conversation.playerName = partner;
        conversation.messages.add(new ConversationMessage(
                UUID.randomUUID(),
                message.direction(),
                partner,
                message.body(),
                message.rawText(),
                message.timestamp()
        ));
        if (message.direction() == MessageDirection.INCOMING) {
            // Only incoming whispers raise the unread count; outgoing ones leave it unchanged.
            conversation.unreadCount++;
        }
        // This value, not the parser's own target, is what gets persisted and restored on
        // activation.
        lastWhisperTarget = partner;
        // Saves the whole scope on every captured whisper.
        persist();
    }

    /**
     * Returns conversation summaries sorted from newest to oldest.
     */
    public List<ConversationSummary> conversationSummaries() {
        List<ConversationSummary> summaries = new ArrayList<>();
        for (ConversationState conversation : conversations.values()) {
            // Conversations created by ensureConversation but never messaged stay out of the list.
            if (conversation.messages.isEmpty()) {
                continue;
            }
            ConversationMessage lastMessage = conversation.messages.getLast();
            summaries.add(new ConversationSummary(
                    conversation.playerName,
                    lastMessage.body(),
                    lastMessage.timestamp(),
                    conversation.unreadCount
            ));
        }
        // Newest first; ties keep their HashMap iteration order.
        summaries.sort(Comparator.comparing(ConversationSummary::lastTimestamp).reversed());
        return List.copyOf(summaries);
    }

    /**
     * Returns an immutable snapshot of a single conversation when it exists in the active scope.
     */
    public Optional<ConversationData> conversation(String playerName) {
        ConversationState conversation = conversations.get(normalizeKey(playerName));
        if (conversation == null) {
            return Optional.empty();
        }
        return Optional.of(conversation.snapshot());
    }

    /**
     * Ensures a conversation exists for the supplied player and returns its snapshot.
     */
    public ConversationData ensureConversation(String playerName) {
        // Creates an empty conversation if needed and persists it even when nothing changed.
        ConversationState conversation = conversations.computeIfAbsent(normalizeKey(playerName), ignored -> new ConversationState(playerName));
        conversation.playerName = playerName;
        persist();
        return conversation.snapshot();
    }

    /**
     * Clears the unread counter for a conversation and persists the change.
     */
    public void markConversationRead(String playerName) {
        ConversationState conversation = conversations.get(normalizeKey(playerName));
        if (conversation == null) {
            return;
        }
        // Skips a repository write when the conversation is already read.
        if (conversation.unreadCount == 0) {
            return;
        }
        conversation.unreadCount = 0;
        persist();
    }

    /**
     * Returns the most recently used whisper target for reply actions.
     */
    public Optional<String> lastWhisperTarget() {
        return Optional.ofNullable(lastWhisperTarget).filter(target -> !target.isBlank());
    }

    /**
     * Returns per-tab message counts for the global chat history.
     */
    public EnumMap<ChatTab, Integer> chatCounts() {
        return chatMessageStore.counts();
    }

    /**
     * Returns the chat history for a specific tab.
     */
    public List<ClassifiedMessage> messages(ChatTab tab) {
        return chatMessageStore.view(tab);
    }

    /**
     * Returns the currently active server scope.
     */
    public ServerScope activeScope() {
        return activeScope;
    }

    /**
     * Persists the current in-memory whisper state using the active scope and repository.
     */
    private void persist() {
        List<ConversationData> snapshots = conversations.values().stream()
                .map(ConversationState::snapshot)
                .sorted(Comparator.comparing(ConversationData::lastTimestamp).reversed())
                .toList();
        repository.save(new ConversationSnapshot(activeScope, snapshots, lastWhisperTarget));
    }

    /**
     * Normalizes player names so map lookups stay case-insensitive while the original display name
     * is preserved.
     */
    private static String normalizeKey(String playerName) {
        // Locale.ROOT keeps lowercasing independent of the user's locale.
        return playerName.toLowerCase(Locale.ROOT);
    }

    /**
     * Mutable in-memory representation of a conversation before it is exposed as an immutable
     * {@link ConversationData} snapshot.
     */
    private static final class ConversationState {
        private String playerName;
        private final List<ConversationMessage> messages = new ArrayList<>();
        private int unreadCount;

        /**
         * Creates an empty mutable conversation entry for a player.
         */
        private ConversationState(String playerName) {
            this.playerName = playerName;
        }

        /**
         * Creates runtime conversation state from a persisted snapshot.
         */
        private static ConversationState from(ConversationData data) {
            ConversationState state = new ConversationState(data.playerName());
            // Copies messages into a mutable list so new whispers can be appended after restore.
            state.messages.addAll(data.messages());
            state.unreadCount = data.unreadCount();
            return state;
        }

        /**
         * Produces the immutable conversation representation used by persistence and UI code.
         */
        private ConversationData snapshot() {
            // Copies messages so snapshots don't change with later appends.
            return new ConversationData(playerName, List.copyOf(messages), unreadCount);
        }
    }
}
