package com.veltenor.note.ui.train.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;
import com.veltenor.note.ui.record.bean.EmoticonsCategory;
import com.veltenor.note.ui.train.adapter.EmoticonsTypeUnlockPagerAdapter;
import com.veltenor.note.ui.train.contract.EmoticonsWithoutLockLogicContract;
import com.veltenor.note.ui.train.presenter.EmoticonsWithoutLockLogicPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the topic emoticon of a chat-topic rule: "不限" (any emoticon) or one emoticon of a category, all
 * of them unlocked; the current one is marked. Closing it without a choice is a cancel.
 */
public class EmotionSelectorDialog extends CommonDialogFragment implements EmoticonsWithoutLockLogicContract.View2 {

    public interface EmotionSelectListener {
        /** emoticons: the chosen one, null for "不限". */
        void onEmotionSelected(@Nullable Emoticons emoticons);

        void onCancel();
    }

    private static final String ANY_ID = "-1";

    private final EmoticonsWithoutLockLogicPresenter presenter = new EmoticonsWithoutLockLogicPresenter();
    private final List<List<Emoticons>> pages = new ArrayList<>();
    private final List<EmoticonsCategory> categories = new ArrayList<>();
    private EmotionSelectListener listener;
    private String selectedId = "0";
    private boolean selected;
    private LinearLayout categoriesLayout;
    private EmoticonsTypeUnlockPagerAdapter pagerAdapter;

    public void setListener(EmotionSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId == null ? "0" : selectedId;
        markSelected();
    }

    public void setCategories(List<EmoticonsCategory> categories) {
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        if (categoriesLayout != null) {
            fillCategories();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_emotion_selector;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View view) {
        selected = false;
        categoriesLayout = view.findViewById(R.id.ll_categories);
        ViewPager viewPager = view.findViewById(R.id.vp_emoticons);
        pagerAdapter = new EmoticonsTypeUnlockPagerAdapter(view.getContext(), pages);
        pagerAdapter.setOnEmoticonClickListener(this::choose);
        viewPager.setAdapter(pagerAdapter);
        fillCategories();
    }

    private void fillCategories() {
        categoriesLayout.removeAllViews();
        categoriesLayout.addView(tab("不限", v -> choose(null)));
        for (final EmoticonsCategory category : categories) {
            categoriesLayout.addView(tab(category.getName(), v -> presenter.selectCategory(category.getId())));
        }
        if (!categories.isEmpty()) {
            presenter.selectCategory(categories.get(0).getId());
        }
    }

    private TextView tab(String name, View.OnClickListener onClick) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView tab = new TextView(categoriesLayout.getContext());
        tab.setText(name);
        tab.setTextColor(Color.parseColor("#262a33"));
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(onClick);
        return tab;
    }

    private void choose(@Nullable Emoticons emoticons) {
        selected = true;
        selectedId = emoticons == null ? ANY_ID : String.valueOf(emoticons.getEmojiId());
        markSelected();
        if (listener != null) {
            listener.onEmotionSelected(emoticons);
        }
    }

    @Override
    public void showEmoticonLists(List<List<Emoticons>> categoryList) {
        pages.clear();
        if (categoryList != null) {
            pages.addAll(categoryList);
        }
        markSelected();
    }

    private void markSelected() {
        for (List<Emoticons> page : pages) {
            for (Emoticons emoticons : page) {
                emoticons.setSelected(String.valueOf(emoticons.getEmojiId()).equals(selectedId));
            }
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!selected && listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
