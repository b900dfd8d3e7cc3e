/*
 * Captures whispers from received chat, system messages and sent commands, classifies them, and
 * records them in a per-server state backed by JSON history. It also filters the chat HUD by tab
 * and adds tab and conversation buttons to the chat screen. An outgoing whisper can reach this
 * class more than once: when it is recorded directly, through the command event, and as rendered
 * text. A short-lived queue of pending entries lets only the first copy be stored. The state is
 * activated with the current server on join and deactivated on disconnect, and initialize must run
 * once after construction to register every listener.
 */
package zallenix.betterwhispers.client;

import zallenix.betterwhispers.BetterWhispers;
import zallenix.betterwhispers.client.input.BetterWhispersKeybinds;
import zallenix.betterwhispers.client.platform.ClientPlatformBridge;
import zallenix.betterwhispers.client.platform.v26_1.Fabric261ClientBridge;
import zallenix.betterwhispers.client.ui.ChatScreenButton;
import zallenix.betterwhispers.client.ui.ConversationScreen;
import zallenix.betterwhispers.core.model.ChatTab;
import zallenix.betterwhispers.core.model.ClassifiedMessage;
import zallenix.betterwhispers.core.model.MessageDirection;
import zallenix.betterwhispers.core.model.MessageKind;
import zallenix.betterwhispers.core.parse.MessageClassifier;
import zallenix.betterwhispers.core.parse.WhisperParser;
import zallenix.betterwhispers.core.service.BetterWhispersState;
import zallenix.betterwhispers.storage.JsonConversationRepository;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

public final class BetterWhispersClientApp {
    private final Minecraft client;
    private final WhisperParser whisperParser;
    private final MessageClassifier classifier;
    private final BetterWhispersState state;
    private final ClientPlatformBridge platformBridge;
    private final BetterWhispersKeybinds keybinds;
    /**
     * Recently recorded outgoing whispers in insertion order; later copies matching an entry are
     * skipped instead of stored again, and entries lapse five seconds after being added.
     */
    private final ArrayDeque<PendingOutgoingWhisper> pendingOutgoingWhispers;
    /**
     * Starts at ALL and is read each time the HUD predicate runs, so changing it through
     * setActiveChatFilter takes effect at once.
     */
    private ChatTab activeChatFilter;

    public BetterWhispersClientApp() {
        this.client = Minecraft.getInstance();
        this.whisperParser = WhisperParser.createDefault();
        this.classifier = new MessageClassifier(whisperParser);
        this.keybinds = new BetterWhispersKeybinds();
        this.pendingOutgoingWhispers = new ArrayDeque<>();
        this.activeChatFilter = ChatTab.ALL;
        // History lives under the Fabric config directory in better-whispers/history.
        Path configRoot = FabricLoader.getInstance().getConfigDir().resolve(BetterWhispers.MOD_ID).resolve("history");
        this.state = new BetterWhispersState(new JsonConversationRepository(configRoot), whisperParser);
        this.platformBridge = new Fabric261ClientBridge(this.client);
    }

    /**
     * Each call registers every listener again, so it is meant to run once.
     */
    public void initialize() {
        registerConnectionEvents();
        registerLifecycleEvents();
        registerMessageCapture();
        registerUiEntrypoints();
        keybinds.register(this);
    }

    public BetterWhispersState state() {
        return state;
    }

    public ClientPlatformBridge platformBridge() {
        return platformBridge;
    }

    public void openConversationScreen(String preferredConversation) {
        client.setScreen(new ConversationScreen(this, preferredConversation));
    }

    public ChatTab activeChatFilter() {
        return activeChatFilter;
    }

    public void setActiveChatFilter(ChatTab tab) {
        // Re-selecting the current tab returns early, so the chat scroll position is not reset.
        if (tab == activeChatFilter) {
            return;
        }
        this.activeChatFilter = tab;
        applyChatHudFilter();
    }

    public void openReplyDraft() {
        // Opens a draft to the last whisper partner, or tells the player there is nobody to reply
        // to.
        this.state.lastWhisperTarget().ifPresentOrElse(platformBridge::openWhisperDraft, () -> notifyPlayer(Component.translatable("message.better-whispers.reply_missing")));
    }

    /**
     * Trims and validates both inputs, records the whisper immediately with a null sender and a
     * raw text of the form /msg target body, then sends it. For example, target " Steve " and body
     * "hi " are stored as Steve and hi, with raw text "/msg Steve hi".
     */
    public void sendWhisperFromConversation(String targetPlayer, String body) {
        String trimmedTarget = targetPlayer == null ? "" : targetPlayer.trim();
        String trimmedBody = body == null ? "" : body.trim();

        if (trimmedTarget.isEmpty()) {
            notifyPlayer(Component.translatable("message.better-whispers.send_missing_target"));
            return;
        }

        if (trimmedBody.isEmpty()) {
            notifyPlayer(Component.translatable("message.better-whispers.send_empty"));
            return;
        }

        state.captureMessage(new ClassifiedMessage(
            MessageKind.WHISPER_OUTGOING,
            MessageDirection.OUTGOING,
            null,
            trimmedTarget,
            trimmedBody,
            "/msg " + trimmedTarget + " " + trimmedBody,
            Instant.now()
        ));
        // Registered before sending, so any copy the send produces already finds the entry; up to
        // two later copies are absorbed.
        rememberOutgoingDuplicate(trimmedTarget, trimmedBody, 2);
        platformBridge.sendWhisper(trimmedTarget, trimmedBody);
    }

    private void registerConnectionEvents() {
        ClientPlayConnectionEvents.JOIN.register((listener, sender, minecraft) -> {
            // The filter is reapplied on join because the chat HUD may not have existed when the
            // tab was last chosen.
            state.activate(platformBridge.resolveCurrentServer());
            applyChatHudFilterIfAvailable();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((listener, minecraft) -> state.deactivate());
    }

    private void registerLifecycleEvents() {
        // At client start the GUI may exist for the first time, so the remembered filter is
        // installed then.
        ClientLifecycleEvents.CLIENT_STARTED.register(minecraft -> applyChatHudFilterIfAvailable());
    }

    private void registerMessageCapture() {
        // Chat is classified from its plain text, with the sender's name when the event supplies a
        // sender and the event's own timestamp.
        ClientReceiveMessageEvents.CHAT.register((message, playerChatMessage, sender, boundChatType, timeStamp) ->
            captureRenderedMessage(classifier.classifyIncomingChat(message.getString(), sender == null ? null : sender.name(), timeStamp)));
        // Game messages carry no timestamp, so the receive time is used; the overlay flag is not
        // checked.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> captureRenderedMessage(classifier.classifyIncomingSystem(message.getString(), Instant.now())));
        // A command yields a message only when the classifier recognizes it.
        ClientSendMessageEvents.COMMAND.register(command -> classifier.classifyOutgoingCommand(command, Instant.now()).ifPresent(this::captureOutgoingCommandMessage));
    }

    private void registerUiEntrypoints() {
        ScreenEvents.AFTER_INIT.register((minecraft, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof ChatScreen)) {
                return;
            }

            List<Button> filterButtons = new ArrayList<>();
            // Tab buttons run left to right from x=8, each as wide as its label plus 16 with a 4
            // px gap; labels 20 and 30 wide give buttons at x=8 (width 36) and x=48 (width 46).
            int filterX = 8;
            for (ChatTab tab : ChatTab.values()) {
                int width = client.font.width(tab.displayName()) + 16;
                ChatScreenButton button = new ChatScreenButton(filterX, 8, width, 20, Component.literal(tab.displayName()), pressed -> setActiveChatFilter(tab));
                filterButtons.add(button);
                Screens.getWidgets(screen).add(button);
                filterX += width + 4;
            }

            // Synced once now and then every tick, so the disabled button follows filter changes
            // made from any path while the screen is open.
            syncFilterButtons(filterButtons);
            ScreenEvents.afterTick(screen).register(ignored -> syncFilterButtons(filterButtons));

            // Anchored 116 px from the right edge with width 108, leaving an 8 px margin; it opens
            // the conversation screen with no preferred conversation.
            Screens.getWidgets(screen).add(new ChatScreenButton(
                screen.width - 116,
                8,
                108,
                20,
                Component.translatable("button.better-whispers.conversations"),
                pressed -> openConversationScreen(null)
            ));
        });
    }

    private void applyChatHudFilter() {
        // Before the GUI exists there is no chat HUD to filter; the field still holds the choice
        // for later.
        if (client.gui == null) {
            return;
        }

        // The predicate reads the field on every evaluation rather than capturing the current
        // value, and the scroll is reset and the chat rescaled after it is installed.
        client.gui.getChat().setVisibleMessageFilter(message -> matchesActiveFilter(message, activeChatFilter));
        client.gui.getChat().resetChatScroll();
        client.gui.getChat().rescaleChat();
    }

    private void applyChatHudFilterIfAvailable() {
        if (client.gui != null) {
            applyChatHudFilter();
        }
    }

    /**
     * Whisper detection wins over the message source: a player's whisper with source PLAYER is
     * shown only under WHISPERS, never under CHAT. Other player messages go to CHAT, and both
     * system sources go to SYSTEM.
     */
    private boolean matchesActiveFilter(GuiMessage message, ChatTab filter) {
        if (filter == ChatTab.ALL) {
            return true;
        }

        if (whisperParser.peekRenderedMessage(message.content().getString()).isPresent()) {
            return filter == ChatTab.WHISPERS;
        }

        return switch (message.source()) {
            case PLAYER -> filter == ChatTab.CHAT;
            case SYSTEM_SERVER, SYSTEM_CLIENT -> filter == ChatTab.SYSTEM;
        };
    }

    private void syncFilterButtons(List<Button> filterButtons) {
        for (int index = 0; index < filterButtons.size(); index++) {
            // Relies on the list holding one button per tab in ChatTab.values() order; only the
            // selected tab's button is disabled.
            filterButtons.get(index).active = ChatTab.values()[index] != activeChatFilter;
        }
    }

    private void notifyPlayer(Component message) {
        // Without a player, for example outside a world, the notice is dropped.
        if (client.player != null) {
            client.player.sendSystemMessage(message);
        }
    }

    private void captureRenderedMessage(ClassifiedMessage message) {
        // A rendered copy of a whisper already recorded is absorbed here instead of stored twice.
        if (consumeOutgoingDuplicate(message)) {
            return;
        }
        state.captureMessage(message);
    }

    /**
     * If this command matches a pending entry, it is a copy and is skipped. Otherwise it is
     * recorded, and its single rendered echo is expected next.
     */
    private void captureOutgoingCommandMessage(ClassifiedMessage message) {
        if (consumeOutgoingDuplicate(message)) {
            return;
        }
        state.captureMessage(message);
        rememberOutgoingDuplicate(message.targetName(), message.body(), 1);
    }

    private void rememberOutgoingDuplicate(String targetName, String body, int count) {
        // Missing target or body, or a non-positive count, queues nothing.
        if (targetName == null || body == null || count <= 0) {
            return;
        }
        purgeExpiredOutgoingWhispers();
        // Each entry lives five seconds from the moment it is queued.
        pendingOutgoingWhispers.addLast(new PendingOutgoingWhisper(targetName, body, Instant.now().plusSeconds(5), count));
    }

    private boolean consumeOutgoingDuplicate(ClassifiedMessage message) {
        // Only outgoing whispers with both a target and a body are matched; everything else is
        // always stored.
        if (message.kind() != MessageKind.WHISPER_OUTGOING || message.targetName() == null || message.body() == null) {
            return false;
        }

        purgeExpiredOutgoingWhispers();
        // Matching trims and ignores case, takes the oldest matching entry and decrements it. A
        // conversation send queues a count of 2: the command event drops it to 1, the rendered
        // echo drops it to 0 and removes it, and a third identical copy within five seconds is
        // stored.
        String normalizedTarget = normalizeOutgoingKey(message.targetName());
        String normalizedBody = normalizeOutgoingKey(message.body());
        Iterator<PendingOutgoingWhisper> iterator = pendingOutgoingWhispers.iterator();
        while (iterator.hasNext()) {
            PendingOutgoingWhisper pending = iterator.next();
            if (!pending.matches(normalizedTarget, normalizedBody)) {
                continue;
            }
            pending.remainingOccurrences--;
            if (pending.remainingOccurrences <= 0) {
                iterator.remove();
            }
            return true;
        }

        return false;
    }

    private void purgeExpiredOutgoingWhispers() {
        Instant now = Instant.now();
        // An entry expiring exactly at the current instant is kept, because isBefore is strict.
        pendingOutgoingWhispers.removeIf(pending -> pending.expiresAt().isBefore(now));
    }

    private static String normalizeOutgoingKey(String value) {
        // Locale.ROOT keeps lowercasing independent of the user's locale.
        return value.trim().toLowerCase(Locale.ROOT);
    }

    // An already recorded outgoing whisper; further copies of it are skipped until it expires.
    private static final class PendingOutgoingWhisper {
        private final String normalizedTarget;
        private final String normalizedBody;
        private final Instant expiresAt;
        /**
         * Copies still to be absorbed; the entry is removed when this reaches zero.
         */
        private int remainingOccurrences;

        private PendingOutgoingWhisper(String targetName, String body, Instant expiresAt, int remainingOccurrences) {
            this.normalizedTarget = normalizeOutgoingKey(targetName);
            this.normalizedBody = normalizeOutgoingKey(body);
            this.expiresAt = expiresAt;
            this.remainingOccurrences = remainingOccurrences;
        }

        private boolean matches(String normalizedTarget, String normalizedBody) {
            return this.normalizedTarget.equals(normalizedTarget) && this.normalizedBody.equals(normalizedBody);
        }

        private Instant expiresAt() {
            return expiresAt;
        }
    }
}
