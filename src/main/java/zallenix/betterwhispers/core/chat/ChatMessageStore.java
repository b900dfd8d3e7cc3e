package zallenix.betterwhispers.core.chat;

import zallenix.betterwhispers.core.model.ChatTab;
import zallenix.betterwhispers.core.model.ClassifiedMessage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Stores a capped in-memory history of captured chat messages and exposes tab-filtered views.
 */
public final class ChatMessageStore {
    private final int maxEntries;
    private final List<ClassifiedMessage> entries = new ArrayList<>();

    /**
     * Creates a store with a fixed maximum history size.
     */
    public ChatMessageStore(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    /**
     * Appends a classified message to history and trims the store down to its configured size.
     */
    public void append(ClassifiedMessage message) {
        entries.add(message);
        while (entries.size() > maxEntries) {
            // Evicts oldest entries first, so the store keeps the most recent maxEntries messages;
            // with a cap of 300, the 301st append drops the first message.
            entries.removeFirst();
        }
    }

    /**
     * Returns the immutable message history for a specific tab.
     */
    public List<ClassifiedMessage> view(ChatTab tab) {
        if (tab == ChatTab.ALL) {
            // Copies so callers get an unmodifiable list that later appends or clears cannot
            // change.
            return List.copyOf(entries);
        }
        List<ClassifiedMessage> filtered = new ArrayList<>();
        for (ClassifiedMessage entry : entries) {
            if (entry.tabs().contains(tab)) {
                filtered.add(entry);
            }
        }
        return List.copyOf(filtered);
    }

    /**
     * Returns per-tab counts for the currently stored history.
     */
    public EnumMap<ChatTab, Integer> counts() {
        EnumMap<ChatTab, Integer> counts = new EnumMap<>(ChatTab.class);
        for (ChatTab tab : ChatTab.values()) {
            // Every tab starts at zero so get below never returns null and tabs with no messages
            // still appear.
            counts.put(tab, 0);
        }
        for (ClassifiedMessage entry : entries) {
            for (ChatTab tab : entry.tabs()) {
                // A message counts once per tab it belongs to, so ALL always equals the total
                // stored entries.
                counts.put(tab, counts.get(tab) + 1);
            }
        }
        return counts;
    }

    /**
     * Removes all stored history entries.
     */
    public void clear() {
        entries.clear();
    }
}
