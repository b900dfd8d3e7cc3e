/*
 * Tests the default WhisperParser on rendered whisper lines and typed commands, and on its
 * remembered reply target. Parsing a rendered whisper or a whisper command updates that target,
 * restoreLastReplyTarget sets it, and peekRenderedMessage leaves it alone. JUnit creates a new
 * test instance per method, so each test starts with a fresh parser and no target.
 */
package zallenix.betterwhispers.core.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zallenix.betterwhispers.core.model.MessageDirection.INCOMING;
import static zallenix.betterwhispers.core.model.MessageDirection.OUTGOING;

import zallenix.betterwhispers.core.model.MessageDirection;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class WhisperParserTest {
    private final WhisperParser parser = WhisperParser.createDefault();

    @Test
    void parsesTheSixRenderedFormsAndRemembersTheirPartner() {
        // The partner name may contain a space in this form, and the doubled space after the colon
        // is not part of the body.
        assertRendered("From Alex Smith:  hi there", INCOMING, "Alex Smith", "hi there");
        // The lower-case "to" form is accepted.
        assertRendered("to Bea: hi", OUTGOING, "Bea", "hi");
        assertRendered("Cid whispers to you: hi", INCOMING, "Cid", "hi");
        assertRendered("You whisper to Dee: hi", OUTGOING, "Dee", "hi");
        assertRendered("[Eli -> you] hi", INCOMING, "Eli", "hi");
        assertRendered("[you -> Fay] hi", OUTGOING, "Fay", "hi");
    }

    @Test
    void parsesOutgoingWhisperCommands() {
        for (String verb : List.of("msg", "tell", "w", "whisper", "m", "MSG")) {
            // The leading space is ignored and the verb matches regardless of case (MSG). The raw
            // text is rebuilt as "/" plus the verb as typed.
            assertEquals(Optional.of(new ParsedWhisper(OUTGOING, "Steve", "hi there", "/" + verb + " Steve hi there")),
                    parser.parseOutgoingCommand(" " + verb + " Steve hi there"));
        }
        assertEquals(Optional.of("Steve"), parser.lastReplyTarget());
    }

    @Test
    void replyGoesToTheRememberedTargetOnly() {
        // With no target yet, r cannot be resolved and gives empty.
        assertEquals(Optional.empty(), parser.parseOutgoingCommand("r hello"));
        // A blank restored target counts as no target.
        parser.restoreLastReplyTarget(" ");
        assertEquals(Optional.empty(), parser.parseOutgoingCommand("reply hello"));
        parser.parseRenderedMessage("From Alex: hi");
        // The incoming whisper made Alex the target. The raw text keeps the reply verb and does
        // not name Alex.
        assertEquals(Optional.of(new ParsedWhisper(OUTGOING, "Alex", "hello", "/r hello")), parser.parseOutgoingCommand("r hello"));
        assertEquals(Optional.of(new ParsedWhisper(OUTGOING, "Alex", "back", "/REPLY back")), parser.parseOutgoingCommand("REPLY back"));
    }

    @Test
    void peekLeavesTheReplyTargetAlone() {
        parser.restoreLastReplyTarget("Alex");
        assertEquals("Bob", parser.peekRenderedMessage("From Bob: hi").orElseThrow().playerName());
        // Peeking parsed Bob but left the target on Alex.
        assertEquals(Optional.of("Alex"), parser.lastReplyTarget());
    }

    @Test
    void textThatIsNoWhisperIsNotParsed() {
        // The inputs are: null, blank text, a whisper form inside chat, a two-word name in the
        // "whispers to you" form, and an empty body.
        for (String text : Arrays.asList(null, "  ", "<Steve> From Alex: hi", "Two Words whispers to you: hi", "From Alex:")) {
            assertEquals(Optional.empty(), parser.parseRenderedMessage(text));
        }
        // The inputs are: null, an empty string, a command that is not a whisper, a whisper with
        // no body, and a verb run into the name.
        for (String command : Arrays.asList(null, "", "spawn", "msg Steve", "msgSteve hi")) {
            assertEquals(Optional.empty(), parser.parseOutgoingCommand(command));
        }
        // None of those failed parses set a target.
        assertEquals(Optional.empty(), parser.lastReplyTarget());
    }

    private void assertRendered(String text, MessageDirection direction, String player, String body) {
        assertEquals(Optional.of(new ParsedWhisper(direction, player, body, text)), parser.parseRenderedMessage(text));
        assertEquals(Optional.of(player), parser.lastReplyTarget());
    }
}
