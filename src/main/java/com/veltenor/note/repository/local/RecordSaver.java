/*
 * Saves a record with its image through repositories taken from ManagerHolder, logs the insert,
 * and then looks up the record's account. The passed Record is cloned, so only the copy gets the
 * image URL and is stored.
 */
package com.veltenor.note.repository.local;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.repository.contract.RecordRepository;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.utils.AppConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class RecordSaver implements RecordRepository {

	@Nullable
	private static RecordSaver instance;

	private Account account;

	private RecordSaver(@NonNull Context context) {
	}

	public static void reset(){
		instance = null;
	}

	public static RecordSaver getInstance(@NonNull Context context) {
		if (instance == null) {
			instance = new RecordSaver(context);
		}
		return instance;
	}

	@Override
	public Observable<Record> saveRecordWithImage(final Record record, final RecordImage image) {
		// image must be non-null, because its imagePath is read on the next line.
		Record copy = record.clone();
		if (!TextUtils.isEmpty(image.imagePath)) {
			// With base URL B, recordDir D and imageKey K, the copy's image becomes B + D + K; an
			// empty imagePath leaves the cloned value in place.
			copy.image = AppConfig.getInstance().getImageBaseUrl() + AppConstants.recordDir + image.imageKey;
		}
		// For each saved record the two doOnNext steps run in order: first the image save and the
		// insert log, then the account lookup.
		return ManagerHolder.getRecordRepository().saveRecord(copy).doOnNext(new Consumer<Record>() {
			@Override
			public void accept(Record record) throws Exception {
				//保存记录的图片
				ManagerHolder.getRecordRepository().saveRecordImage(image);
				ManagerHolder.getBinLogRepository().recordRecordChange(record, "insert");
			}
		}).doOnNext(new Consumer<Record>() {
			@Override
			public void accept(Record record) throws Exception {
				Account account = ManagerHolder.getAccountRepository().queryAccount(record.getUser_id(), record.getAccount_id());
				RecordSaver.this.onAccountLoaded(account, record);
			}
		});
	}

	private void onAccountLoaded(final Account account, final Record record) {
	}
}
