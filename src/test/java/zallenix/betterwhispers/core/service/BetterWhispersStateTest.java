/*
 * Tests BetterWhispersState over a real JsonConversationRepository in a per-test temporary
 * directory, with the parser held in a field so its reply target can be checked. Each test starts
 * with the state activated for one multiplayer scope. Captured whispers form one conversation per
 * partner and reach disk without an explicit save: a second state that activates the same scope
 * over the same directory sees them.
 */
package zallenix.betterwhispers.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zallenix.betterwhispers.core.model.ChatTab;
import zallenix.betterwhispers.core.model.ClassifiedMessage;
import zallenix.betterwhispers.core.model.ConversationData;
import zallenix.betterwhispers.core.model.ConversationSummary;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.MessageKind;
import zallenix.betterwhispers.core.model.ServerScope;
import zallenix.betterwhispers.core.model.ServerScopeType;
import zallenix.betterwhispers.core.parse.WhisperParser;
import zallenix.betterwhispers.storage.JsonConversationRepository;

import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BetterWhispersStateTest {
    private static final ServerScope SCOPE = new ServerScope("multiplayer:one", "One", ServerScopeType.MULTIPLAYER);

    @TempDir
    Path directory;
    private final WhisperParser parser = WhisperParser.createDefault();
    private BetterWhispersState state;

    @BeforeEach
    void activate() {
        // The state gets the field's parser, so deactivateClearsEverything can check that parser's
        // target directly.
        state = new BetterWhispersState(new JsonConversationRepository(directory), parser);
        state.activate(SCOPE);
    }

    @Test
    void oneConversationPerPartnerWhateverTheCaseAndOnlyIncomingRaisesUnread() {
        // Three spellings of one partner join one conversation. The name kept is the spelling from
        // the last capture, "Steve".
        state.captureMessage(whisper(MessageKind.WHISPER_INCOMING, "steve", 1));
        state.captureMessage(whisper(MessageKind.WHISPER_OUTGOING, "STEVE", 2));
        state.captureMessage(whisper(MessageKind.WHISPER_INCOMING, "Steve", 3));
        state.captureMessage(new ClassifiedMessage(MessageKind.PUBLIC_CHAT, MessageDirection.INCOMING, "Alex", null, "hi", "<Alex> hi", Instant.now()));
        ConversationData steve = state.conversation("sTeVe").orElseThrow();
        assertEquals("Steve", steve.playerName());
        assertEquals(3, steve.messages().size());
        // Two incoming messages raise unread to 2; the outgoing one does not.
        assertEquals(2, steve.unreadCount());
        assertEquals(Optional.empty(), state.conversation("Alex"));
        // Public chat opens no conversation but is still stored, so ALL holds all 4 messages.
        assertEquals(4, state.messages(ChatTab.ALL).size());
    }

    @Test
    void summariesAreNewestFirstWithoutEmptyConversations() {
        state.captureMessage(whisper(MessageKind.WHISPER_INCOMING, "Alex", 1));
        state.captureMessage(whisper(MessageKind.WHISPER_OUTGOING, "Bob", 2));
        state.ensureConversation("Carl");
        // Bob's message (second 2) is newer than Alex's (second 1), so Bob comes first. Carl has
        // no messages and is left out.
        assertEquals(List.of("Bob", "Alex"), state.conversationSummaries().stream().map(ConversationSummary::playerName).toList());
    }

    @Test
    void markingReadClearsTheUnreadCountForGood() {
        state.captureMessage(whisper(MessageKind.WHISPER_INCOMING, "Alex", 1));
        state.markConversationRead("ALEX");
        assertEquals(0, state.conversation("Alex").orElseThrow().unreadCount());
        // Activating the same scope again reloads it from disk, and the read state is still 0
        // there.
        state.activate(SCOPE);
        assertEquals(0, state.conversation("Alex").orElseThrow().unreadCount());
    }

    @Test
    void activateLoadsTheScopeAndRestoresTheReplyTarget() {
        state.captureMessage(whisper(MessageKind.WHISPER_INCOMING, "Alex", 1));
        WhisperParser freshParser = WhisperParser.createDefault();
        BetterWhispersState fresh = new BetterWhispersState(new JsonConversationRepository(directory), freshParser);
        fresh.activate(SCOPE);
        assertEquals(1, fresh.conversation("Alex").orElseThrow().unreadCount());
        assertEquals(Optional.of("Alex"), fresh.lastWhisperTarget());
        // Activation also hands the stored target to the new parser, so "r hi" resolves to Alex.
        assertEquals("Alex", freshParser.parseOutgoingCommand("r hi").orElseThrow().playerName());
        fresh.activate(new ServerScope("multiplayer:two", "Two", ServerScopeType.MULTIPLAYER));
        assertEquals(Optional.empty(), fresh.conversation("Alex"));
        // A scope with no file gives no conversations and no target.
        assertEquals(Optional.empty(), fresh.lastWhisperTarget());
    }

    @Test
    void deactivateClearsEverything() {
        state.captureMessage(whisper(MessageKind.WHISPER_INCOMING, "Alex", 1));
        state.deactivate();
        // Deactivating switches to the offline scope and clears conversations, stored chat and the
        // target in both the state and the parser.
        assertEquals(ServerScope.offline(), state.activeScope());
        assertTrue(state.conversationSummaries().isEmpty());
        assertTrue(state.messages(ChatTab.ALL).isEmpty());
        assertEquals(Optional.empty(), state.lastWhisperTarget());
        assertEquals(Optional.empty(), parser.lastReplyTarget());
    }

    private static ClassifiedMessage whisper(MessageKind kind, String partner, long second) {
        // Incoming whispers name the partner as sender and outgoing ones as recipient. The
        // timestamp in seconds sets the order of the summaries.
        boolean incoming = kind == MessageKind.WHISPER_INCOMING;
        return new ClassifiedMessage(kind, incoming ? MessageDirection.INCOMING : MessageDirection.OUTGOING,
                incoming ? partner : null, incoming ? null : partner, "hi", "hi", Instant.ofEpochSecond(second));
    }
}
