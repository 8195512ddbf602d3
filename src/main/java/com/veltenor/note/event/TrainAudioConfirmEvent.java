package com.veltenor.note.event;

/**
 * A recorded training audio was confirmed.
 */
public class TrainAudioConfirmEvent {
}
