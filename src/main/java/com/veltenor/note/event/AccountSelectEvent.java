/*
 * Holds the Account passed to its constructor in a public field.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Account;

public class AccountSelectEvent {

	public Account account;

	public AccountSelectEvent(Account account) {
		this.account = account;
	}
}
