package zallenix.betterwhispers.core.model;

/**
 * Chat filter tabs, in the order their buttons are laid out on the chat screen.
 */
public enum ChatTab {
    /**
     * ALL shows every message; each other tab shows one kind of message.
     */
    ALL("All"),
    /**
     * Declaration order sets button order, and ClientJobsTest clicks these buttons at fixed x
     * positions.
     */
    CHAT("Chat"),
    WHISPERS("Whispers"),
    SYSTEM("System");

    private final String displayName;

    ChatTab(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the literal label of the tab's filter button.
     */
    public String displayName() {
        return displayName;
    }
}
