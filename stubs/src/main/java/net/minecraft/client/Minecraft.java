// Stands in for Minecraft's client: its font, HUD, player, open screen, keys and the server it is on; the window is 640 x 360 (scaled).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public LocalPlayer player;
    public Screen screen;
    private boolean localServer;
    private ServerData currentServer;
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Null closes the open screen.
     */
    public void setScreen(Screen screen) {
        // Minecraft calls removed() on the old screen and puts up the title screen when null is
        // set with no world loaded; this stub does neither.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, WIDTH, HEIGHT);
            System.out.println("[screen] " + screen.getTitle().getString());
        }
    }

    public boolean isLocalServer() {
        return localServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * A null server with local set is the integrated singleplayer server.
     */
    public void connect(boolean local, ServerData server, LocalPlayer player, ClientPacketListener connection) {
        this.localServer = local;
        this.currentServer = server;
        this.player = player;
        this.connection = connection;
    }

    public void disconnect() {
        connect(false, null, null, null);
    }
}
