/*
 * Loads a date range's report data from the record repository and hands it to the attached view
 * over RxJava, with repository work on the io scheduler and view calls on the Android main thread.
 * loadReportCategories fetches categories with type argument 2, names each one from the category
 * repository, and only when that stream completes calls showRecordTypes, which fetches type-2
 * record types for the same date and passes each one along with the finished category list.
 * loadIncomeRecordTypes is a separate type-1 request. Every subscription goes to addDisposable,
 * and every view call is skipped when isViewAttached is false.
 */
package com.veltenor.note.ui.record.presenter;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.record.bean.ReportCategory;
import com.veltenor.note.ui.record.bean.ReportRecordType;
import com.veltenor.note.ui.record.contract.ReportClassficationContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReportClassificationPresenter extends MvpBasePresenter<ReportClassficationContract.ReportClassificationView> implements ReportClassficationContract.IReportClassificationPresenter {
    private static final String TAG = "ClassificationPresenter";
    private RecordRepository repository;

    {
        // Runs in an instance initializer, so one repository object serves every request this
        // presenter makes.
        repository = ManagerHolder.getRecordRepository();
    }

    // 显示收支分类和收入支出列表
    private void showRecordTypes(List<ReportCategory> categories, String date) {
        // Both bounds come from the same date string with selectors 1 and 2, and both are
        // integer-divided by 1000 before the call, so 1,700,000,123,456 becomes 1,700,000,123.
        long beginTime = DateUtils.getTimestamp(date, 1);
        long endTime = DateUtils.getTimestamp(date, 2);
        // Unlike the other two loaders, an empty list is not turned into an error, so onComplete
        // still runs with no onNext and the view still gets showReportCategories.
        repository.getReportRecordTypes(UserSession.getUserId(), beginTime / 1000, endTime / 1000, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((Function<List<ReportRecordType>, ObservableSource<ReportRecordType>>) Observable::fromIterable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportRecordType>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ReportRecordType recordType) {
                        if (isViewAttached()) {
                            // The same categories list, filled in loadReportCategories, goes out
                            // with every record type.
                            getView().showReportResult(recordType, categories);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            // A failure of this second request reaches the view through
                            // showCategoryError, the callback the category request also uses.
                            getView().showCategoryError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            // Arrives after every showReportResult call for this request.
                            getView().showReportCategories(categories);
                        }
                    }
                });
    }

    @Override
    public void loadIncomeRecordTypes(String date) {
        long beginTime = DateUtils.getTimestamp(date, 1);
        long endTime = DateUtils.getTimestamp(date, 2);
        // Same date bounds as the category request, but with type argument 1.
        repository.getReportRecordTypes(UserSession.getUserId(), beginTime / 1000, endTime / 1000, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((Function<List<ReportRecordType>, ObservableSource<ReportRecordType>>) types -> {
                    // An empty result becomes an error, so the view gets showIncomeError and
                    // never gets showIncomeLoaded.
                    if (types.size() == 0) {
                        return Observable.error(new Error("empty_list"));
                    }
                    return Observable.fromIterable(types);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportRecordType>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ReportRecordType reportRecordType) {
                        if (isViewAttached()) {
                            getView().showIncomeRecordType(reportRecordType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showIncomeError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            // This runs only after every record type has gone through
                            // showIncomeRecordType.
                            getView().showIncomeLoaded();
                        }
                    }
                });
    }

    // 加载统计分类和支出收入数据
    @Override
    public void loadReportCategories(String date) {
        long beginTime = DateUtils.getTimestamp(date, 1);
        long endTime = DateUtils.getTimestamp(date, 2);
        // Filled on the io scheduler in doOnNext and read only after onComplete, which comes after
        // every doOnNext call, so showRecordTypes gets the full list.
        final List<ReportCategory> categories = new ArrayList<>();
        repository.getReportCategories(UserSession.getUserId(), beginTime / 1000, endTime / 1000, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((Function<List<ReportCategory>, ObservableSource<ReportCategory>>) reportCategories -> {
                    // If there are no categories, the "empty_list" error reaches showCategoryError,
                    // and the record-type request is never made.
                    if (reportCategories.size() == 0) {
                        return Observable.error(new Throwable("empty_list"));
                    }
                    return Observable.fromIterable(reportCategories);
                })
                .observeOn(Schedulers.io())
                .doOnNext(reportCategory -> {
                    // The preceding observeOn keeps this category lookup off the main thread; each
                    // category's name is replaced by the content of the category found by its id.
                    reportCategory.setCategoryName(ManagerHolder.getCategoryRepository().queryCategory(reportCategory.getCategoryId()).getContent());
                    // Added after naming, so the list holds named categories in emission order.
                    categories.add(reportCategory);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportCategory>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // Nothing to do per item, since doOnNext has already collected it.
                    @Override
                    public void onNext(ReportCategory category) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showCategoryError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The record-type request starts only here, with the same date string, so
                        // both requests cover the same range.
                        showRecordTypes(categories, date);
                    }
                });
    }
}
