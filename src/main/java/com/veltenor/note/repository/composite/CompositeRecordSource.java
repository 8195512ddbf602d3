/*
 * Lazily built singleton that implements RecordRepository; its factory takes a remote and a local
 * repository and passes each to ArgumentChecker.check during construction.
 */
package com.veltenor.note.repository.composite;

import com.veltenor.note.library.utils.ArgumentChecker;
import com.veltenor.note.repository.contract.RecordRepository;
import com.veltenor.note.repository.local.RecordSaver;
import com.veltenor.note.repository.remote.EmptyRecordSource;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;

import io.reactivex.Observable;

public class CompositeRecordSource implements RecordRepository {

	private final EmptyRecordSource remoteSource = null;
	private final RecordSaver localSource = null;

	private static CompositeRecordSource instance;

	private CompositeRecordSource(RecordRepository remote, RecordRepository local) {
		ArgumentChecker.check(remote);
		ArgumentChecker.check(local);
	}

	/**
	 * Only the first call's arguments reach the constructor; later calls return the existing
	 * instance and ignore the arguments they pass.
	 */
	public static CompositeRecordSource getInstance(RecordRepository remote, RecordRepository local) {
		if (instance == null) {
			instance = new CompositeRecordSource(remote, local);
		}
		return instance;
	}

	@Override
	public Observable<Record> saveRecordWithImage(Record record, RecordImage image) {
		return null;
	}
}
