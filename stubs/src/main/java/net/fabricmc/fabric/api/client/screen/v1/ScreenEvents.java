// Stands in for Fabric API's ScreenEvents: fired after a screen is initialised, and after each tick of one screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, scaledWidth, scaledHeight) ->
            listeners.forEach(listener -> listener.afterInit(client, screen, scaledWidth, scaledHeight)));
    private static final Map<Screen, Event<AfterTick>> AFTER_TICK = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /**
     * Never reset here, unlike Fabric API, which gives a screen fresh events, dropping its
     * listeners, each time it initialises.
     */
    public static Event<AfterTick> afterTick(Screen screen) {
        return AFTER_TICK.computeIfAbsent(screen, ignored -> new Event<>(listeners -> ticked -> listeners.forEach(listener -> listener.afterTick(ticked))));
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterTick {
        void afterTick(Screen screen);
    }
}
