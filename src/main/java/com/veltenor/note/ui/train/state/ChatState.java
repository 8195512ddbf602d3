package com.veltenor.note.ui.train.state;

/**
 * The kind of rule a training screen edits, by its target type: 1 bookkeeping category, 2 chat topic (emoji),
 * 3 birthday, 4 first meeting, 6 bookkeeping reminder, 7 the character speaking on its own, 17 new friend,
 * 20 good night, 100 word description, 101 back words, 102 words remembered, 103 words got wrong.
 */
public interface ChatState {

    boolean isCateMode();

    boolean isEmojiMode();

    boolean isBirthdayMode();

    boolean isFirstMeetMode();

    boolean isReminderMode();

    boolean isRoleMode();

    boolean isFriendMode();

    boolean isGoodNightMode();

    boolean isWordMode();

    boolean isBackWordMode();

    boolean isMemorizeWordMode();

    boolean isWrongWordMode();

    /**
     * The character speaks first (birthday, first meeting, reminder, on its own, new friend, good night)
     * instead of answering something the user did.
     */
    default boolean isProactive() {
        return isBirthdayMode() || isFirstMeetMode() || isReminderMode() || isRoleMode() || isFriendMode()
                || isGoodNightMode();
    }

    /**
     * The reply describes a word rather than answering the user.
     */
    default boolean isDescribeMode() {
        return isWordMode();
    }
}
