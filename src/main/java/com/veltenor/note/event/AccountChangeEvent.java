/*
 * Wraps an Account in a public field, set once by its constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Account;

public class AccountChangeEvent {

	public Account account;

	public AccountChangeEvent(Account account) {
		this.account = account;
	}
}
