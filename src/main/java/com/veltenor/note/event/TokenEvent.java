/*
 * Carries one token string in a public field set at construction.
 */
package com.veltenor.note.event;

public class TokenEvent {

	public String token;

	public TokenEvent(String token) {
		this.token = token;
	}
}
