package com.veltenor.note.ui.mine.bean;

/**
 * What the mail row of the mine tab shows: the count of unread letters with their text, and
 * whether a future letter is on its way.
 */
public class EmailDot {

    private final long letterCount;
    private final String letterDesc;
    private final boolean hasFuture;

    public EmailDot(long letterCount, String letterDesc, boolean hasFuture) {
        this.letterCount = letterCount;
        this.letterDesc = letterDesc;
        this.hasFuture = hasFuture;
    }

    public boolean hasLetter() {
        return letterCount > 0;
    }

    public long getLetterCount() {
        return letterCount;
    }

    public String getLetterDesc() {
        return letterDesc;
    }

    public boolean getHasFuture() {
        return hasFuture;
    }

    public boolean showDot() {
        return hasLetter() || hasFuture;
    }

    @Override
    public String toString() {
        return "EmailDot{letterCount=" + letterCount + ", letterDesc=" + letterDesc + ", hasFuture=" + hasFuture + "}";
    }
}
