/*
 * Defines loading expense category statistics and income record type statistics, each for a date
 * given as a string. The view receives category lists, single income types, a combined
 * type-and-categories result and a loaded signal for income. Each kind of load has its own
 * Throwable error callback.
 */
package com.veltenor.note.ui.record.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.record.bean.ReportCategory;
import com.veltenor.note.ui.record.bean.ReportRecordType;

import java.util.List;

public class ReportClassficationContract {
    public interface IReportClassificationPresenter extends MvpPresenter<ReportClassificationView> {

        //加载支出分类统计
        void loadReportCategories(String date);

        //加载收入类型统计
        void loadIncomeRecordTypes(String date);
    }

    /**
     * Extends the raw MvpView. Errors arrive as Throwable, split between category loading and
     * income loading.
     */
    public interface ReportClassificationView extends MvpView {
        void showReportCategories(List<ReportCategory> reportCategories);

        void showIncomeLoaded();

        void showCategoryError(Throwable throwable);

        /**
         * Delivers one ReportRecordType together with a list of ReportCategory in a single call.
         */
        void showReportResult(ReportRecordType recordType, List<ReportCategory> reportCategories);

        void showIncomeError(Throwable throwable);

        //显示一条收入类型
        void showIncomeRecordType(ReportRecordType recordType);

    }
}
