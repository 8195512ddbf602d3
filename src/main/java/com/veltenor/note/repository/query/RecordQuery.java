/*
 * Contract for fetching records as an Observable from a recordDate string.
 */
package com.veltenor.note.repository.query;

import com.veltenor.note.table.Record;

import io.reactivex.Observable;

public interface RecordQuery {

	Observable<Record> query(String recordDate);
}
