/*
 * A screen-wide dialog anchored at the bottom that serves as the view for a RecordNotePresenter.
 * onCreate creates the presenter and attaches this dialog to it, and onDetachedFromWindow detaches
 * it, which ties the presenter to the dialog's window lifetime. Every contract callback has an
 * empty body, so data pushed by the presenter is received but not shown.
 */
package com.veltenor.note.ui.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.contract.RecordNoteContract;
import com.veltenor.note.ui.record.presenter.RecordNotePresenter;
import com.veltenor.note.utils.ScreenUtils;

import java.util.List;

public class RecordNoteDialog extends Dialog implements RecordNoteContract.RecordNoteView {

    /**
     * Null until onCreate runs; onDetachedFromWindow calls detachView on it, so it depends on
     * onCreate having run first.
     */
    public RecordNotePresenter presenter;
    public String text = "";

    public RecordNoteDialog(@NonNull Context context) {
        super(context);
    }

    public RecordNoteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RecordNotePresenter();
        // Attached after super.onCreate, so the presenter gets a dialog that has already been
        // through its own setup.
        presenter.attachView(this);
    }

    @Override
    public void showSecondColumns(int type, List<List<ISecondColumn>> secondColumns) {

    }

    @Override
    public void showRecordTypes(List<List<List<ISecondColumn>>> recordTypes) {

    }

    @Override
    public void showRecord(Record record) {

    }

    @Override
    public void showAccountSaved(boolean loading) {

    }

    @Override
    public void showCategories(List<Category> categories) {

    }

    @Override
    public void showAccounts(List<Account> accounts) {

    }

    @Override
    public void showCurrencies(List<Currency> currencies) {

    }

    @Override
    public void showInteraction(Interaction interaction) {

    }

    @Override
    public void showCurrencyRatesUpdated() {

    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onUnloadData() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detachView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is set to the screen width in pixels and gravity to bottom; this is done in
        // onStart, so it is applied again on every start.
        final Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }
}
