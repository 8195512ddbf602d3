/*
 * Carries a MessageBean; isMessageShown gives false for a null bean and otherwise returns the
 * bean's isShow flag.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.mine.bean.MessageBean;

public class MessageEvent {

	public MessageBean messageBean;

	public MessageEvent(MessageBean messageBean) {
		this.messageBean = messageBean;
	}

	public boolean isMessageShown(){
		return messageBean != null && messageBean.isShow;
	}
}
