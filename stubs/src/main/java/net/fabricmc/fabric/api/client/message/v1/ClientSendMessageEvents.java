// Stands in for Fabric API's ClientSendMessageEvents: fired for each command the client sends.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<Command> COMMAND = new Event<>(listeners -> command -> listeners.forEach(listener -> listener.onSendCommandMessage(command)));

    private ClientSendMessageEvents() {
    }

    public interface Command {
        void onSendCommandMessage(String command);
    }
}
