// Stands in for Minecraft's ChatComponent: stores the chat lines and shows those that pass the visible-message filter.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<GuiMessage> messages = new ArrayList<>();
    private final List<GuiMessage> visibleMessages = new ArrayList<>();
    private Predicate<GuiMessage> visibleMessageFilter = message -> true;

    public void addMessage(Component content, GuiMessageSource source) {
        GuiMessage message = new GuiMessage(content, source);
        // Every message is kept, while Minecraft's chat drops all but the newest 100.
        messages.add(message);
        if (visibleMessageFilter.test(message)) {
            visibleMessages.add(message);
            System.out.println("[chat] " + content.getString());
        }
    }

    public void setVisibleMessageFilter(Predicate<GuiMessage> filter) {
        this.visibleMessageFilter = filter;
    }

    /**
     * Rebuilds the visible lines from the stored ones under the current filter.
     */
    public void rescaleChat() {
        visibleMessages.clear();
        messages.stream().filter(visibleMessageFilter).forEach(visibleMessages::add);
    }

    /**
     * The stand-in's chat never scrolls back, so it always shows the newest lines already.
     */
    public void resetChatScroll() {
    }

    public List<GuiMessage> visibleMessages() {
        return visibleMessages;
    }
}
