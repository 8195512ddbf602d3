package com.veltenor.note.repository.contract;

import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;

import io.reactivex.Observable;

/**
 * A place records are saved to: the local store, the server, or both in turn.
 */
public interface RecordRepository {

	Observable<Record> saveRecordWithImage(Record record, RecordImage image);
}
