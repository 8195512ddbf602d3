/*
 * Lists suggestion strings and colors the first occurrence of the current keyword in each one.
 * setKeyword does not notify the adapter, so the caller refreshes the list after changing the
 * keyword.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;

import java.util.List;

public class SearchKeywordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String keyword;

    public SearchKeywordAdapter(@Nullable List<String> data) {
        super(R.layout.item_keyword, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // With no keyword set, every item is shown as plain text.
        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_item_keyword_word, item);
        } else {
            // A null item is skipped, so the recycled view keeps its previous text.
            if (item != null) {
                // indexOf is case-sensitive and finds only the first match. For example, keyword
                // "ab" in "xabab" gives index 1, and the span colors positions 1 and 2 only.
                int index = item.indexOf(keyword);
                if (index != -1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(item);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffbe39")), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_item_keyword_word, builder);
                } else {
                    helper.setText(R.id.tv_item_keyword_word, item);
                }
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
