/*
 * Carries one Mail in a public field supplied at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.mine.bean.Mail;

public class MailEvent {

    public Mail mail;

    public MailEvent(Mail mail) {
        this.mail = mail;
    }
}
