// Stands in for Minecraft's ClientPacketListener: the connection that sends chat and commands and holds the tab list.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;

/**
 * Prints chat and commands rather than sending packets, and only commands fire Fabric's send
 * event.
 */
public class ClientPacketListener {
    private final Map<String, PlayerInfo> tabList = new LinkedHashMap<>();

    public void sendCommand(String command) {
        ClientSendMessageEvents.COMMAND.invoker().onSendCommandMessage(command);
        System.out.println("[sent] /" + command);
    }

    public void sendChat(String message) {
        System.out.println("[sent] " + message);
    }

    public PlayerInfo getPlayerInfoIgnoreCase(String name) {
        return tabList.get(name.toLowerCase(Locale.ROOT));
    }

    public void setTabList(List<PlayerInfo> players) {
        tabList.clear();
        for (PlayerInfo player : players) {
            tabList.put(player.getProfile().name().toLowerCase(Locale.ROOT), player);
        }
    }
}
