/*
 * Carries one HotCharactersWrapper.ListEntity in a public field named character, set at
 * construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.train.bean.HotCharactersWrapper;

public class HotCharacterEvent {

	public HotCharactersWrapper.ListEntity character;

	public HotCharacterEvent(HotCharactersWrapper.ListEntity character) {
		this.character = character;
	}
}
