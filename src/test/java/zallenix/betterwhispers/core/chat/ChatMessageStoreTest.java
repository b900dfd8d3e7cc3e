/*
 * Tests ChatMessageStore: a capacity limit that drops the oldest message, and per-tab views and
 * counts that follow each message's kind.
 */
package zallenix.betterwhispers.core.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import zallenix.betterwhispers.core.model.ChatTab;
import zallenix.betterwhispers.core.model.ClassifiedMessage;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.MessageKind;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ChatMessageStoreTest {
    @Test
    void theCapEvictsTheOldest() {
        // With capacity 2, the third append evicts the first message, leaving second and third in
        // the order they were appended.
        ChatMessageStore store = new ChatMessageStore(2);
        ClassifiedMessage second = message(MessageKind.SYSTEM);
        ClassifiedMessage third = message(MessageKind.PUBLIC_CHAT);
        store.append(message(MessageKind.SYSTEM));
        store.append(second);
        store.append(third);
        assertEquals(List.of(second, third), store.view(ChatTab.ALL));
    }

    @Test
    void tabViewsAndCountsFollowTheKinds() {
        ChatMessageStore store = new ChatMessageStore(10);
        ClassifiedMessage chat = message(MessageKind.PUBLIC_CHAT);
        ClassifiedMessage incoming = message(MessageKind.WHISPER_INCOMING);
        ClassifiedMessage outgoing = message(MessageKind.WHISPER_OUTGOING);
        List.of(chat, incoming, outgoing).forEach(store::append);
        assertEquals(List.of(chat), store.view(ChatTab.CHAT));
        // WHISPERS holds both directions, in the order they were appended.
        assertEquals(List.of(incoming, outgoing), store.view(ChatTab.WHISPERS));
        assertEquals(List.of(), store.view(ChatTab.SYSTEM));
        // Counts has an entry for every tab, including 0 for SYSTEM. ALL counts all 3 messages.
        assertEquals(Map.of(ChatTab.ALL, 3, ChatTab.CHAT, 1, ChatTab.WHISPERS, 2, ChatTab.SYSTEM, 0), store.counts());
    }

    private static ClassifiedMessage message(MessageKind kind) {
        // Only the kind varies; the text is the kind's name and the sender is fixed.
        return new ClassifiedMessage(kind, MessageDirection.INCOMING, "Steve", null, kind.name(), kind.name(), Instant.now());
    }
}
