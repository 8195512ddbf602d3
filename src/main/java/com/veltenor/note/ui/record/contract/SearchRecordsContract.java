/*
 * Defines a keyword search over one user's records; the view receives the matches as a list of
 * Record.
 */
package com.veltenor.note.ui.record.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Record;

import java.util.List;

public class SearchRecordsContract {
    public interface IPresenter extends MvpPresenter<SearchRecordsView> {

        //查找记录
        void searchRecords(int userId, String keyword);
    }

    public interface SearchRecordsView extends MvpView{
        //展示搜索结果
        void showSearchResults(List<Record> records);
    }
}
