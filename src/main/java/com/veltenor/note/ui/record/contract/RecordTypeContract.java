package com.veltenor.note.ui.record.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.mine.contract.PushContract;

public class RecordTypeContract {
    /**
     * Extends PushContract.PushView, so implementers must also provide every method of that view.
     */
    public interface RecordTypeView extends PushContract.PushView {

        /**
         * 类型新增
         */
        void showRecordTypeAdded(RecordType root);

        /**
         * 类型已经保存
         */
        void showRecordTypeSaved(RecordType root);

        /**
         * 加载完成
         */
        void onTypesLoaded();

        /**
         * 删除成功
         */
        void showRecordTypeDeleted(RecordType recordType);

        /**
         * 更新成功
         */
        void showRecordTypeUpdated(RecordType recordType);
    }

    public interface IPresenter extends MvpPresenter<RecordTypeView> {

        /**
         * The view's added, saved, deleted and updated callbacks receive a RecordType.
         */
        void addRecordType(RecordType recordType);

        void deleteRecordType(RecordType recordType);
    }

}
