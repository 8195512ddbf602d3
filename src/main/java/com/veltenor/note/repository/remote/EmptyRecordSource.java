/*
 * Lazily created singleton that takes no arguments and implements RecordRepository; reset drops
 * the instance, so the next getInstance call builds a new one.
 */
package com.veltenor.note.repository.remote;

import androidx.annotation.Nullable;

import com.veltenor.note.repository.contract.RecordRepository;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;

import io.reactivex.Observable;

public class EmptyRecordSource implements RecordRepository {

	@Nullable
	private static EmptyRecordSource instance;

	private EmptyRecordSource() {
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Repeated calls return the same object until reset is called.
	 */
	public static EmptyRecordSource getInstance() {
		if (instance == null) {
			instance = new EmptyRecordSource();
		}
		return instance;
	}

	@Override
	public Observable<Record> saveRecordWithImage(final Record record, final RecordImage image) {
		return null;
	}
}
