/*
 * Carries one ReplyWrapper in a public field set at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.record.bean.ReplyWrapper;

public class ReplyEvent {
	public ReplyWrapper reply;

	public ReplyEvent(ReplyWrapper reply) {
		this.reply = reply;
	}
}
