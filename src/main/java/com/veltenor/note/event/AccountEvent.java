/*
 * Carries a single Account in a public field supplied at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Account;

public class AccountEvent {

	public Account account;

	public AccountEvent(Account account) {
		this.account = account;
	}
}
