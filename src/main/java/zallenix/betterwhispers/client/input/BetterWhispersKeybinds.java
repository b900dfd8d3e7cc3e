/*
 * Registers two key mappings (F8 and F9 by default) under one shared controls category as soon as
 * an instance is built, since registration happens in the field initializers. Calling register
 * then hooks a handler onto the end of every client tick. That handler turns presses of the first
 * key into opening the conversation screen with no preferred target, and presses of the second
 * into a reply draft, both through the given app.
 */
package zallenix.betterwhispers.client.input;

import zallenix.betterwhispers.BetterWhispers;
import zallenix.betterwhispers.client.BetterWhispersClientApp;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class BetterWhispersKeybinds {
    /**
     * The category is static, so it is registered once when the class loads and both mappings
     * share it.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(BetterWhispers.id("controls"));

    private final KeyMapping openConversations = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.better-whispers.open_conversations",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_F8,
                    CATEGORY
            )
    );

    private final KeyMapping replyToLastWhisper = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                    "key.better-whispers.reply_last_whisper",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_F9,
                    CATEGORY
            )
    );

    public void register(BetterWhispersClientApp app) {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The while loop drains every press queued since the last tick, so each press triggers
            // exactly one call rather than being lost or merged.
            while (openConversations.consumeClick()) {
                // A null preferred conversation lets the screen pick the first conversation
                // summary itself.
                app.openConversationScreen(null);
            }
            while (replyToLastWhisper.consumeClick()) {
                app.openReplyDraft();
            }
        });
    }
}
