package zallenix.betterwhispers.core.parse;

import zallenix.betterwhispers.core.model.MessageDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses whisper-shaped chat text and keeps track of the last whisper target used for replies.
 */
public final class WhisperParser {
    /**
     * Matches the command without its leading slash; the player name is one whitespace-free token
     * and the body is the rest, so "msg Steve hi there" gives Steve and "hi there".
     */
    private static final Pattern OUTGOING_COMMAND =
            Pattern.compile("^(?:msg|tell|w|whisper|m)\\s+([^\\s]+)\\s+(.+)$", Pattern.CASE_INSENSITIVE);
    /**
     * Reply carries no name; the target comes from lastReplyTarget.
     */
    private static final Pattern REPLY_COMMAND =
            Pattern.compile("^(?:reply|r)\\s+(.+)$", Pattern.CASE_INSENSITIVE);

    private final List<RenderPattern> renderPatterns;
    private String lastReplyTarget;

    private WhisperParser(List<RenderPattern> renderPatterns) {
        this.renderPatterns = renderPatterns;
    }

    /**
     * Creates the default parser with support for common vanilla and plugin whisper formats.
     */
    public static WhisperParser createDefault() {
        List<RenderPattern> patterns = new ArrayList<>();
        // Patterns are tried in list order and the first full match wins.
        patterns.add(new RenderPattern(MessageDirection.INCOMING, Pattern.compile("^From ([^:]+):\\s+(.+)$", Pattern.CASE_INSENSITIVE)));
        patterns.add(new RenderPattern(MessageDirection.OUTGOING, Pattern.compile("^To ([^:]+):\\s+(.+)$", Pattern.CASE_INSENSITIVE)));
        // The sender here must be a single token, unlike the From and To forms, which allow spaces
        // up to the colon.
        patterns.add(new RenderPattern(MessageDirection.INCOMING, Pattern.compile("^([^\\s]+) whispers to you:\\s+(.+)$", Pattern.CASE_INSENSITIVE)));
        patterns.add(new RenderPattern(MessageDirection.OUTGOING, Pattern.compile("^You whisper to ([^:]+):\\s+(.+)$", Pattern.CASE_INSENSITIVE)));
        patterns.add(new RenderPattern(MessageDirection.INCOMING, Pattern.compile("^\\[([^\\]]+) -> you\\]\\s+(.+)$", Pattern.CASE_INSENSITIVE)));
        patterns.add(new RenderPattern(MessageDirection.OUTGOING, Pattern.compile("^\\[you -> ([^\\]]+)\\]\\s+(.+)$", Pattern.CASE_INSENSITIVE)));
        return new WhisperParser(List.copyOf(patterns));
    }

    /**
     * Parses rendered whisper text and remembers the target for reply command resolution.
     */
    public Optional<ParsedWhisper> parseRenderedMessage(String rawText) {
        return parseRenderedMessage(rawText, true);
    }

    /**
     * Parses rendered whisper text without mutating the stored reply target.
     */
    public Optional<ParsedWhisper> peekRenderedMessage(String rawText) {
        return parseRenderedMessage(rawText, false);
    }

    /**
     * Shared rendered-text parsing implementation used by both mutating and inspection flows.
     */
    private Optional<ParsedWhisper> parseRenderedMessage(String rawText, boolean rememberTarget) {
        // Null and blank input both yield empty rather than throwing.
        String normalized = rawText == null ? "" : rawText.trim();
        if (normalized.isEmpty()) {
            return Optional.empty();
        }
        for (RenderPattern renderPattern : renderPatterns) {
            Matcher matcher = renderPattern.pattern().matcher(normalized);
            if (!matcher.matches()) {
                continue;
            }
            String playerName = matcher.group(1).trim();
            String body = matcher.group(2).trim();
            if (rememberTarget) {
                // Both incoming and outgoing whispers update the reply target, so a reply goes to
                // whoever was last whispered with in either direction.
                lastReplyTarget = playerName;
            }
            // The untrimmed original text is kept as rawText, while name and body are trimmed.
            return Optional.of(new ParsedWhisper(renderPattern.direction(), playerName, body, rawText));
        }
        return Optional.empty();
    }

    /**
     * Parses an outgoing whisper command such as {@code /msg}, {@code /tell}, or {@code /reply}.
     */
    public Optional<ParsedWhisper> parseOutgoingCommand(String command) {
        String normalized = command == null ? "" : command.trim();
        if (normalized.isEmpty()) {
            return Optional.empty();
        }

        Matcher outgoingMatcher = OUTGOING_COMMAND.matcher(normalized);
        if (outgoingMatcher.matches()) {
            String playerName = outgoingMatcher.group(1).trim();
            String body = outgoingMatcher.group(2).trim();
            lastReplyTarget = playerName;
            // The slash is restored in rawText because the matched command text lacks it.
            return Optional.of(new ParsedWhisper(MessageDirection.OUTGOING, playerName, body, "/" + normalized));
        }

        Matcher replyMatcher = REPLY_COMMAND.matcher(normalized);
        // A reply without a remembered, non-blank target is not treated as a whisper.
        if (replyMatcher.matches() && lastReplyTarget != null && !lastReplyTarget.isBlank()) {
            String body = replyMatcher.group(1).trim();
            return Optional.of(new ParsedWhisper(MessageDirection.OUTGOING, lastReplyTarget, body, "/" + normalized));
        }

        return Optional.empty();
    }

    /**
     * Returns the last remembered whisper target used by {@code /reply}.
     */
    public Optional<String> lastReplyTarget() {
        // A blank target restored from persisted state is reported as absent.
        return Optional.ofNullable(lastReplyTarget).filter(target -> !target.isBlank());
    }

    /**
     * Restores the reply target from persisted scope state.
     */
    public void restoreLastReplyTarget(String playerName) {
        lastReplyTarget = playerName;
    }

    private record RenderPattern(MessageDirection direction, Pattern pattern) {
    }
}
