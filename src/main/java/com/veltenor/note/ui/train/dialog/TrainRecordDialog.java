/*
 * Read-only preview of one training rule record. Callers hand the record in with setRecord before
 * showing; initViews looks up the views, and onStart binds the record and then widens the window
 * to the screen minus 50 dp on each side. Binding also sizes the scroll area: it starts at 178 dp
 * and loses 45 dp for each row that is hidden.
 */
package com.veltenor.note.ui.train.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.veltenor.note.ui.train.bean.TrainRecord;

import java.util.List;

/**
 * 调教规则预览弹窗
 */
public class TrainRecordDialog extends BaseDialogFragment {

    private TrainRecord record;
    private ScrollView scrollView;
    private TextView categoryTipView;
    private RelativeLayout keywordLayout;
    private LinearLayout characterLayout;
    private TextView categoryView;
    private TextView keyView;
    private TextView roleTypeView;
    private TextView roleNameView;
    private TextView descView;
    private TextView keyWordView;

    /**
     * Only stores the record; nothing is drawn until onStart, and the record lives only in this
     * field, so a dialog recreated by the system binds nothing.
     */
    public void setRecord(TrainRecord record) {
        this.record = record;
    }

    /**
     * The target type picks the labels. Type 1 shows the first-level category name, any other type
     * the rule type title. Types 1 and 5 show the keyword from the keywords object, type 2 shows
     * its keyword string or hides the row when that is empty, type 100 relabels the row and lists
     * English words, and every other type hides the row.
     */
    private void bindRecord(TrainRecord record) {
        if (record == null) {
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = DensityUtils.dp2px(178.0F);

        if (record.getTarget_type() == 1) {
            categoryTipView.setText("一级分类");
            categoryView.setText(record.getCate1_name());
        } else {
            categoryTipView.setText("调教内容");
            categoryView.setText(record.getRule_type_title());
        }
        ViewUtils.setupTextView(descView);

        if (record.getTarget_type() == 1 || record.getTarget_type() == 5) {
            keywordLayout.setVisibility(View.VISIBLE);
            keyView.setText(record.getKeywords().getKeyword_fl());
        } else if (record.getTarget_type() == 2) {
            if (!TextUtils.isEmpty(record.getKeywords_string())) {
                keywordLayout.setVisibility(View.VISIBLE);
                keyView.setText(record.getKeywords_string());
            } else {
                keywordLayout.setVisibility(View.GONE);
                h -= DensityUtils.dp2px(45.0F);
            }
        } else if (record.getTarget_type() == 100) {
            keyWordView.setText("单词");
            keywordLayout.setVisibility(View.VISIBLE);
            // Joins the words with commas and no spaces, for example [apple, pear] gives
            // apple,pear; a null list throws inside the try, so the keyword text stays unchanged.
            try {
                StringBuilder stringBuilder = new StringBuilder();
                List<String> english_words = record.getEnglish_words();
                for (int i = 0; i < english_words.size(); i++) {
                    stringBuilder.append(english_words.get(i));
                    if (i < english_words.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                keyView.setText(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            keywordLayout.setVisibility(View.GONE);
            h -= DensityUtils.dp2px(45.0F);
        }

        roleTypeView.setText(record.getRole_name());
        // The character name is written only for a non-default star, but the row's visibility
        // below depends only on whether the star name is empty.
        if(!record.isDefaultStar()) {
            roleNameView.setText(record.getStarName());
        }

        if (TextUtils.isEmpty(record.getStarName())) {
            characterLayout.setVisibility(View.GONE);
            h -= DensityUtils.dp2px(45.0F);
        } else {
            characterLayout.setVisibility(View.VISIBLE);
        }

        // Example: type 3 with no star name hides both rows, so the height is 178 − 45 − 45 = 88
        // dp, each term converted to pixels separately; type 1 with a star name keeps the full 178
        // dp.
        params.height = h;
        scrollView.setLayoutParams(params);
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        scrollView = (ScrollView) view.findViewById(com.lihang.R.id.scrollView);
        categoryTipView = (TextView) view.findViewById(R.id.tv_category_tip);
        keywordLayout = (RelativeLayout) view.findViewById(R.id.rl_keyword);
        characterLayout = (LinearLayout) view.findViewById(R.id.ll_character);
        categoryView = (TextView) view.findViewById(R.id.tv_category);
        keyView = (TextView) view.findViewById(R.id.tv_key);
        roleTypeView = (TextView) view.findViewById(R.id.tv_role_type);
        roleNameView = (TextView) view.findViewById(R.id.tv_role_name);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        keyWordView = (TextView) view.findViewById(R.id.tv_key_word);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_record;
    }

    @Override
    public void onStart() {
        super.onStart();
        bindRecord(record);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            // Horizontal decor padding of 50 dp per side narrows the full-width window, leaving
            // the content centred with side margins.
            int left = DensityUtils.dip2px(getActivity(), 50.0F);
            window.getDecorView().setPadding(left, 0, left, 0);
        }
    }
}
