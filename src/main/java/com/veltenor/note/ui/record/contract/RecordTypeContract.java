/*
 * Defines adding and updating record types. For each attempt the view reports success or failure,
 * and an add can also report that a type with the same name exists. The view builds on
 * PushContract's push view.
 */
package com.veltenor.note.ui.record.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.mine.contract.PushContract;

public class RecordTypeContract {
    /**
     * Inherits PushContract.PushView, so an implementation must provide the push view's methods as
     * well.
     */
    public interface RecordTypeView extends PushContract.PushView {

        /**
         * 类型新增
         */
        void showRecordTypeAdded(RecordType recordType);

        /**
         * 类型新增失败
         */
        void showRecordTypeAddFailed(RecordType recordType);

        /**
         * 同名类型已存在
         */
        void showRecordTypeExists();

        /**
         * 更新成功
         */
        void showRecordTypeUpdated(RecordType recordType);

        /**
         * 更新失败
         */
        void showRecordTypeUpdateFailed(RecordType recordType);
    }

    public interface IPresenter extends MvpPresenter<RecordTypeView> {

        /**
         * The view's added and updated callbacks receive a RecordType.
         */
        void addRecordType(RecordType recordType);

        /**
         * A failed update calls showRecordTypeUpdateFailed with the type. There is no update
         * counterpart of showRecordTypeExists.
         */
        void updateRecordType(RecordType recordType);
    }

}
