/*
 * Carries one DataResult in a public field set by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.login.bean.DataResult;

public class LoginResultEvent {

	public DataResult result;

	public LoginResultEvent(DataResult result) {
		this.result = result;
	}
}
