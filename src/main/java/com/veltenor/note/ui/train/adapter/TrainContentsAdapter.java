/*
 * Shows the parts of a train rule's content as rows: text when the part is text, image and audio
 * markers, and a delete button whose taps reach the adapter's item-child click listener.
 */
package com.veltenor.note.ui.train.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.train.bean.TrainRule;

import java.util.List;

public class TrainContentsAdapter extends BaseQuickAdapter<TrainRule.TrainContent, BaseViewHolder> {

    public TrainContentsAdapter(@Nullable List<TrainRule.TrainContent> data) {
        super(R.layout.item_train_content,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrainRule.TrainContent item) {
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        // Non-text parts get an empty string, and setVisible(false) then hides the text view while
        // keeping its space. setGone below differs: it shows the marker on true and removes it
        // from layout on false.
        String content = item.isText() ? item.text : "";
        helper.setText(R.id.tv_content,content);
        helper.setVisible(R.id.tv_content,!TextUtils.isEmpty(content));
        helper.setGone(R.id.img_pic_thumb,item.hasImageAddition());
        helper.setGone(R.id.img_audio_thumb,item.hasAudioAddition());
        helper.addOnClickListener(R.id.img_delete);
    }
}
