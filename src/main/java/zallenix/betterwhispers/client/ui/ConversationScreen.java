/*
 * Full-screen whisper interface: a left sidebar of recent conversations read from app state, a
 * right panel showing the latest messages of the selected conversation, and an input box with a
 * send button along the bottom. The selection starts as the preferred name, or the first summary
 * when that is null, and changes when a sidebar row is clicked. Every frame and every tick
 * re-reads state and marks the selected conversation read. Enter and the button both route the
 * input text through the app. Sidebar geometry is computed separately for hit-testing and for
 * drawing, so the two must stay in step.
 */
package zallenix.betterwhispers.client.ui;

import zallenix.betterwhispers.client.BetterWhispersClientApp;
import zallenix.betterwhispers.core.model.ConversationData;
import zallenix.betterwhispers.core.model.ConversationMessage;
import zallenix.betterwhispers.core.model.ConversationSummary;
import zallenix.betterwhispers.core.model.MessageDirection;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

public final class ConversationScreen extends Screen {
    /**
     * Timestamps are shown as hours:minutes in the machine's local zone.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm")
            .withZone(ZoneId.systemDefault());

    private final BetterWhispersClientApp app;
    private final String preferredConversation;

    private EditBox inputBox;
    private Button sendButton;
    private String selectedConversation;

    public ConversationScreen(BetterWhispersClientApp app, String preferredConversation) {
        super(Component.translatable("screen.better-whispers.conversations.title"));
        this.app = app;
        this.preferredConversation = preferredConversation;
        this.selectedConversation = preferredConversation;
    }

    @Override
    protected void init() {
        // init also runs again on resize; the null check keeps an existing selection instead of
        // resetting it to the first summary.
        if (selectedConversation == null) {
            app.state().conversationSummaries().stream()
                    .findFirst()
                    .map(ConversationSummary::playerName)
                    .ifPresent(player -> selectedConversation = player);
        }

        // Example at width 960: the sidebar is 240, panelX is 256, and the input is max(120,
        // 960-256-72-32) = 600 wide. That puts the button at x 864, ending at 936.
        int panelX = sidebarWidth() + 16;
        int sendButtonWidth = 72;
        int inputWidth = Math.max(120, this.width - panelX - sendButtonWidth - 32);
        int inputY = this.height - 34;

        this.inputBox = this.addRenderableWidget(new EditBox(
                this.font,
                panelX,
                inputY,
                inputWidth,
                20,
                Component.translatable("screen.better-whispers.conversations.input_hint")
        ));
        this.inputBox.setHint(Component.translatable("screen.better-whispers.conversations.input_hint"));
        this.inputBox.setMaxLength(256);

        this.sendButton = this.addRenderableWidget(Button.builder(
                        Component.translatable("screen.better-whispers.conversations.send"),
                        ignored -> sendCurrentMessage()
                )
                .bounds(panelX + inputWidth + 8, inputY, sendButtonWidth, 20)
                .build());

        // updateInputState dereferences both widgets, so it must run after they are created.
        this.setInitialFocus(inputBox);
        updateInputState();
    }

    @Override
    public void tick() {
        super.tick();
        // Re-evaluated every tick so the enabled state follows the current selection.
        updateInputState();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter is intercepted before the widgets see it, so it sends whenever the screen has
        // focus, not only when the input box does.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            sendCurrentMessage();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is checked, and the sidebar gets first chance before the widgets.
        if (event.button() == 0 && handleSidebarClick((int) event.x(), (int) event.y())) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress) {
        this.extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress) {
        // The order matters: background fills first, then sidebar and thread text, and super last
        // so the widgets draw on top.
        renderChrome(graphics);
        renderSidebar(graphics, mouseX, mouseY);
        renderConversationPanel(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, tickProgress);
    }

    private void sendCurrentMessage() {
        // With no selection the text is passed with an empty target and the input is left intact.
        // The button is disabled in this case, but Enter still reaches here.
        if (selectedConversation == null) {
            app.sendWhisperFromConversation("", inputBox.getValue());
            return;
        }

        app.sendWhisperFromConversation(selectedConversation, inputBox.getValue());
        // The input is cleared right after the call, without checking whether sending succeeded.
        inputBox.setValue("");
    }

    private boolean handleSidebarClick(int mouseX, int mouseY) {
        // These constants must match renderSidebar: row i spans y 56+44i to 96+44i, with a 4px gap
        // below. For example, mouseY 110 falls in row 1 (100 to 140).
        int x = 12;
        int y = 56;
        int rowHeight = 44;
        int rowWidth = sidebarWidth() - 20;

        List<ConversationSummary> summaries = visibleSummaries();
        for (int index = 0; index < summaries.size(); index++) {
            int rowY = y + (index * rowHeight);
            if (mouseX >= x && mouseX <= x + rowWidth && mouseY >= rowY && mouseY <= rowY + rowHeight - 4) {
                selectedConversation = summaries.get(index).playerName();
                app.state().ensureConversation(selectedConversation);
                // Marking the row read right after the click clears its unread dot immediately.
                app.state().markConversationRead(selectedConversation);
                updateInputState();
                return true;
            }
        }
        return false;
    }

    private void renderChrome(GuiGraphicsExtractor graphics) {
        int sidebarWidth = sidebarWidth();

        // Colors are ARGB, layered as a full-screen tint, the sidebar, a 42px header strip and a
        // 46px footer strip.
        graphics.fill(0, 0, this.width, this.height, 0xBB0A1016);
        graphics.fill(0, 0, sidebarWidth, this.height, 0xDD101821);
        graphics.fill(sidebarWidth, 0, this.width, 42, 0xCC131D26);
        graphics.fill(sidebarWidth, this.height - 46, this.width, this.height, 0xDD111922);

        graphics.verticalLine(sidebarWidth, 0, this.height, 0xFF243746);
        graphics.horizontalLine(sidebarWidth, this.width, 42, 0xFF243746);
        graphics.horizontalLine(sidebarWidth, this.width, this.height - 46, 0xFF243746);

        graphics.text(this.font, this.title, sidebarWidth + 16, 14, 0xFFF4F8FB);
        graphics.text(
                this.font,
                Component.translatable("screen.better-whispers.conversations.server_label").getString()
                        + ": " + app.state().activeScope().displayName(),
                sidebarWidth + 180,
                14,
                0xFF91A6B7
        );
    }

    private void renderSidebar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, Component.translatable("screen.better-whispers.conversations.recent_contacts"), 12, 16, 0xFFF4F8FB);

        List<ConversationSummary> summaries = visibleSummaries();
        if (summaries.isEmpty()) {
            graphics.text(this.font, Component.translatable("screen.better-whispers.conversations.empty_sidebar"), 12, 60, 0xFF91A6B7);
            return;
        }

        int y = 56;
        int rowHeight = 44;
        int rowWidth = sidebarWidth() - 20;

        for (ConversationSummary summary : summaries) {
            // equalsIgnoreCase returns false for a null selection, so no row is highlighted before
            // one is chosen.
            boolean selected = summary.playerName().equalsIgnoreCase(selectedConversation);
            boolean hovered = mouseX >= 12 && mouseX <= 12 + rowWidth && mouseY >= y && mouseY <= y + rowHeight - 4;
            // Selected takes priority over hovered.
            int rowColor = selected ? 0xFF1F3646 : hovered ? 0xCC17242E : 0xAA111920;

            graphics.fill(12, y, 12 + rowWidth, y + rowHeight - 4, rowColor);

            // The skin is resolved through the bridge for every row on every frame.
            PlayerFaceExtractor.extractRenderState(graphics, app.platformBridge().resolveSkin(summary.playerName()), 18, y + 6, 24);
            graphics.text(this.font, summary.playerName(), 50, y + 7, 0xFFF4F8FB);
            // Previews longer than 18 characters keep 15 and gain "...". For example, a
            // 21-character preview becomes 15 characters plus "...", totalling 18.
            graphics.text(this.font, trim(summary.lastPreview(), 18), 50, y + 21, 0xFF91A6B7);
            // The fixed x positions 180 and 214 fit because sidebarWidth never goes below 230.
            graphics.text(this.font, TIME_FORMAT.format(summary.lastTimestamp()), 180, y + 7, 0xFF91A6B7);

            if (summary.unreadCount() > 0) {
                graphics.fill(214, y + 16, 220, y + 22, 0xFF68D391);
            }

            y += rowHeight;
        }
    }

    private void renderConversationPanel(GuiGraphicsExtractor graphics) {
        int sidebarWidth = sidebarWidth();
        int panelX = sidebarWidth + 16;
        int panelY = 52;
        int panelWidth = this.width - panelX - 16;
        int panelBottom = this.height - 54;

        if (selectedConversation == null) {
            graphics.centeredText(this.font, Component.translatable("screen.better-whispers.conversations.no_target"), panelX + (panelWidth / 2), panelY + 52, 0xFF91A6B7);
            graphics.centeredText(this.font, Component.translatable("screen.better-whispers.conversations.empty_thread"), panelX + (panelWidth / 2), panelY + 70, 0xFF617383);
            return;
        }

        // Because this runs every frame, new messages in the open conversation never remain
        // unread.
        app.state().markConversationRead(selectedConversation);
        Optional<ConversationData> maybeConversation = app.state().conversation(selectedConversation);
        if (maybeConversation.isEmpty() || maybeConversation.get().messages().isEmpty()) {
            graphics.text(this.font, selectedConversation, panelX, panelY + 8, 0xFFF4F8FB);
            graphics.text(this.font, Component.translatable("screen.better-whispers.conversations.empty_thread"), panelX, panelY + 30, 0xFF91A6B7);
            return;
        }

        graphics.text(this.font, selectedConversation, panelX, panelY + 8, 0xFFF4F8FB);
        // The scissor clips bubbles to the area between the name line and the footer; overflow is
        // cut off, not scrolled.
        graphics.enableScissor(panelX, panelY + 30, panelX + panelWidth, panelBottom);

        int messageY = panelY + 34;
        ConversationMessage previous = null;
        List<ConversationMessage> messages = maybeConversation.get().messages();

        // Only the last 14 messages are drawn, oldest at the top.
        for (ConversationMessage message : tail(messages, 14)) {
            // Consecutive messages with the same direction and player share one name/time header.
            boolean sameGroup = previous != null
                    && previous.direction() == message.direction()
                    && previous.playerName().equalsIgnoreCase(message.playerName());

            if (!sameGroup) {
                graphics.text(this.font, message.playerName() + "  " + TIME_FORMAT.format(message.timestamp()), panelX, messageY, 0xFF8CA0AF);
                messageY += 12;
            }

            // Text wraps at panelWidth-48 (at least 80) inside a bubble panelWidth-24 wide,
            // starting 8px in.
            List<FormattedCharSequence> wrapped = this.font.split(Component.literal(message.body()), Math.max(80, panelWidth - 48));
            // For example, three wrapped lines at lineHeight 9 give a 35px bubble, and the next
            // message starts 8px below it.
            int bubbleHeight = 8 + (wrapped.size() * this.font.lineHeight);
            int bubbleColor = message.direction() == MessageDirection.OUTGOING ? 0xCC244860 : 0xCC18242F;
            graphics.fill(panelX, messageY, panelX + panelWidth - 24, messageY + bubbleHeight, bubbleColor);

            int textY = messageY + 4;
            for (FormattedCharSequence line : wrapped) {
                graphics.text(this.font, line, panelX + 8, textY, 0xFFF4F8FB);
                textY += this.font.lineHeight;
            }

            messageY += bubbleHeight + 8;
            previous = message;
        }

        graphics.disableScissor();
    }

    private List<ConversationSummary> visibleSummaries() {
        List<ConversationSummary> summaries = app.state().conversationSummaries();
        // Rows that fit below the header: height 540 gives (540-74)/44 = 10. At least one row is
        // always allowed, even on tiny screens.
        int maxVisible = Math.max(1, (this.height - 74) / 44);
        return summaries.subList(0, Math.min(summaries.size(), maxVisible));
    }

    private void updateInputState() {
        // A blank name counts as no target, the same as null.
        boolean hasTarget = selectedConversation != null && !selectedConversation.isBlank();
        this.inputBox.setEditable(hasTarget);
        this.sendButton.active = hasTarget;
        if (hasTarget) {
            app.state().markConversationRead(selectedConversation);
        }
    }

    private int sidebarWidth() {
        // A quarter of the width with a floor of 230: width 800 gives 230, and width 1200 gives
        // 300.
        return Math.max(230, this.width / 4);
    }

    private static List<ConversationMessage> tail(List<ConversationMessage> messages, int limit) {
        int start = Math.max(0, messages.size() - limit);
        // The tail is copied into a new list rather than kept as a view of the message list.
        return new ArrayList<>(messages.subList(start, messages.size()));
    }

    private String trim(String value, int maxLength) {
        if (value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, Math.max(0, maxLength - 3)) + "...";
    }
}
