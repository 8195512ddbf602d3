/*
 * Carries one Account, held in a public field given to the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Account;

public class AccountPickEvent {

	public Account account;

	public AccountPickEvent(Account account) {
		this.account = account;
	}
}
