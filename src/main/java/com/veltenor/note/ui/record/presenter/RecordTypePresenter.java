/*
 * Presenter that adds and updates record types. Each successful write is logged in the
 * BinLogRepository change log and followed by pushAllData on an inner PushPresenter. attachView
 * and detachView are forwarded, so the PushPresenter shares this presenter's view. addRecordType
 * first checks for a duplicate, then places the new type after the highest sort in its category.
 */
package com.veltenor.note.ui.record.presenter;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.mine.presenter.PushPresenter;
import com.veltenor.note.ui.record.contract.RecordTypeContract;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class RecordTypePresenter extends MvpBasePresenter<RecordTypeContract.RecordTypeView> implements RecordTypeContract.IPresenter {

	private final PushPresenter pushPresenter;
	private final RecordTypeRepository recordTypeRepo;


	public RecordTypePresenter() {
		// Created and owned here, and attached and detached together with this presenter.
		pushPresenter = new PushPresenter();
		recordTypeRepo = ManagerHolder.getRecordTypeRepository();
	}

	@Override
	public void attachView(RecordTypeContract.RecordTypeView view) {
		super.attachView(view);
		// Both presenters get the same view, so pushPresenter's callbacks reach the screen this
		// presenter drives.
		pushPresenter.attachView(view);
	}

	@Override
	public void detachView() {
		super.detachView();
		pushPresenter.detachView();
	}

	/**
	 * A duplicate makes the filter drop the value. No later step then runs, and the only view call
	 * is showRecordTypeExists.
	 */
	@Override
	public void addRecordType(final RecordType recordType) {
//		这里只需要考虑user_id,content 跟category_id 就可以了
		recordTypeRepo.isRecordTypeExistAsync(UserSession.getUserId(),
					recordType.getContent(),
					recordType.getCategory_id())
//				在主线程检查是否已存在
				.observeOn(AndroidSchedulers.mainThread())
						.filter(new Predicate<Boolean>() {
							@Override
							public boolean test(Boolean aBoolean) throws Exception {
								// This runs on the main thread because of the observeOn just
								// above, which allows the view call here.
								if (aBoolean && isViewAttached()) {
									getView().showRecordTypeExists();
								}
								return aBoolean ? false : true;	// 不存在则继续，存在则结束
							}
						})
				.observeOn(Schedulers.io())
				.flatMap(new Function<Boolean, ObservableSource<Integer>>() {
					@Override
					public ObservableSource<Integer> apply(Boolean aBoolean) throws Exception {
						return recordTypeRepo.getMaxSortByUserIdAndCategory(UserSession.getUserId(), recordType.getCategory_id());
					}
				})
				.flatMap(new Function<Integer, ObservableSource<Long>>() {
					@Override
					public ObservableSource<Long> apply(Integer max) throws Exception {
						// The new type goes after the current maximum, so a max of 5 gives sort 6.
						// recordType is changed in place, so the caller's object carries the new
						// sort.
						recordType.setSort(max + 1);
						return recordTypeRepo.insertRecordTypeAsync(recordType);
					}
				})
				.compose(RxSchedulers.applySchedulers())
				.doOnNext(new Consumer<Long>() {
					// Only a positive row id is logged as an insert. This step comes after
					// applySchedulers, so it runs wherever those schedulers deliver results.
					@Override
					public void accept(Long rowId) throws Exception {
//						记录改动
						if (rowId > 0) {
							ManagerHolder.getBinLogRepository()
									.recordRecordTypeChange(recordType, "insert");
						}
					}
				})
				.subscribe(new LocalResultObserver<Long>() {
					@Override
					protected void onFailure(String msg) {
						LogUtils.log("RecordTypePresenter", "addRecordType onFailure:" + msg);
						if (isViewAttached()) {
							getView().showRecordTypeAddFailed(recordType);
						}
					}

					@Override
					protected void onSuccess(Long result) {
						// A non-positive row id counts as failure. pushAllData runs only after a
						// real insert, whether or not the view is still attached.
						if (result > 0) {
							if (isViewAttached()) {
								getView().showRecordTypeAdded(recordType);
							}
							pushPresenter.pushAllData();
						} else {
							if (isViewAttached()) {
								getView().showRecordTypeAddFailed(recordType);
							}
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	@Override
	public void updateRecordType(final RecordType recordType) {
		// The change log and showRecordTypeUpdated receive the RecordType that
		// updateRecordTypeAsync emits, while the failure callback uses the argument.
		recordTypeRepo.updateRecordTypeAsync(recordType)
				.compose(RxSchedulers.applySchedulers())
				.doOnNext(new Consumer<RecordType>() {
					@Override
					public void accept(RecordType recordType) throws Exception {
						ManagerHolder.getBinLogRepository()
								.recordRecordTypeChange(recordType, "update");
					}
				})
				.subscribe(new LocalResultObserver<RecordType>() {
					@Override
					protected void onFailure(String msg) {
						LogUtils.log("RecordTypePresenter", "updateRecordType onFailure:" + msg);
						if (isViewAttached()) {
							getView().showRecordTypeUpdateFailed(recordType);
						}
					}

					@Override
					protected void onSuccess(RecordType result) {
							if (isViewAttached()) {
								getView().showRecordTypeUpdated(result);
							}
							// pushAllData runs after every successful update, even when the view
							// has been detached.
							pushPresenter.pushAllData();
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}
}
