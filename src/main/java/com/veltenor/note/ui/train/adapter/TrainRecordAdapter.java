/*
 * Shows training records as groups: each parent row has a bold title and a nested vertical list of
 * the record's content entries, each marked passed, refused or waiting. Clicks inside a nested
 * list become (group, child) positions passed to a ChildClickListener. Scrolling of any nested
 * list is passed to a ScrollListener. Both listeners are optional fields set by their setters and
 * checked for null when an event arrives. Taps on a parent row's add button go to the adapter's
 * own item-child click listener.
 */
package com.veltenor.note.ui.train.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.train.bean.TrainRecord;

import java.util.ArrayList;
import java.util.List;

public class TrainRecordAdapter extends BaseQuickAdapter<TrainRecord, BaseViewHolder> {
    private ChildClickListener childClickListener;
    private ScrollListener scrollListener;
    public TrainRecordAdapter(@Nullable List<TrainRecord> data) {
        super(R.layout.item_train_record_parent,data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, TrainRecord item) {
        TextView tvKeywords = (TextView) helper.getView(R.id.tv_keywords);
        tvKeywords.setText(item.getTitle());
        tvKeywords.getPaint().setFakeBoldText(true);
        RecyclerView rvContent = (RecyclerView) helper.getView(R.id.rv);

        // Every bind builds a new layout manager and a new child adapter over a fresh copy of the
        // record's content, so a reused nested list never keeps the previous record's rows.
        // item.getContent() must be non-null for addAll.
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setFocusableInTouchMode(false);
        List<TrainRecord.ContentBean> datas = new ArrayList<>();
        datas.addAll(item.getContent());
        RecordContentAdapter adapter = new RecordContentAdapter(datas);
        rvContent.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (childClickListener != null){
                    // The group index is the holder's current adapter position minus the header
                    // rows, so it indexes this adapter's data list. The child index is the
                    // position inside the nested list.
                    childClickListener.onChildClick(view,helper.getAdapterPosition()-getHeaderLayoutCount(),position);
                }
            }
        });
        // Recycled holders keep their nested RecyclerView, so old scroll listeners are removed
        // first. Otherwise each rebind would add another listener, and onScrolled would fire
        // several times per scroll.
        rvContent.clearOnScrollListeners();
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null){
                    scrollListener.onScrolled();
                }
            }
        });
        helper.addOnClickListener(R.id.tv_add);
    }

    /**
     * Binds one content entry: a status icon, markers for image, audio and video additions, a like
     * count and a reply line. Taps on cl_main reach the item-child click listener set in convert
     * above.
     */
    private class RecordContentAdapter extends BaseQuickAdapter<TrainRecord.ContentBean, BaseViewHolder> {

        public RecordContentAdapter(@Nullable List<TrainRecord.ContentBean> data) {
            super(R.layout.item_train_record_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrainRecord.ContentBean item) {
            ImageView imgStatus = (ImageView) helper.getView(R.id.iv_status);
            // Status 2 means passed and tags the row false. Status 3 (refused icon) and any other
            // value (waiting icon) tag it true. The Boolean tag stays on itemView for code that
            // reads the clicked view.
            if (item.getCheck_status() == 2) {
                imgStatus.setImageResource(R.drawable.train_passed);
                helper.itemView.setTag(false);
            } else if (item.getCheck_status() == 3) {
                imgStatus.setImageResource(R.drawable.train_refused);
                helper.itemView.setTag(true);
            } else {
                imgStatus.setImageResource(R.drawable.train_waiting);
                helper.itemView.setTag(true);
            }
            helper.setGone(R.id.iv_img_extra, item.hasImageAddition());
            helper.setGone(R.id.iv_voice_extra, item.hasAudioAddition());
            helper.setGone(R.id.iv_video_extra, item.hasVideoAddition());

            // The count shows only when the count bean exists and like_count is above zero;
            // otherwise the view is made invisible.
            if ( item.getLikeOrBlackCountBean()!= null && item.getLikeOrBlackCountBean().like_count > 0){
                helper.setText(R.id.tv_like,item.getLikeOrBlackCountBean().like_count+"");
                helper.setVisible(R.id.tv_like,true);
            }else {
                helper.setVisible(R.id.tv_like,false);
            }
            helper.addOnClickListener(R.id.cl_main);
            if (item.isText()){
                helper.setText(R.id.tv_reply,item.getContent());
            }else {
                // Non-text entries show their aside text in brackets, cut to the first 10
                // characters plus "..." when longer. For example, "abcdefghijkl" becomes
                // "[abcdefghij...]", while a 10-character text is shown whole. Empty or null aside
                // text shows nothing.
                String asideContent = item.getAsideContent();
                if (TextUtils.isEmpty(asideContent)){
                    helper.setText(R.id.tv_reply,"");
                }else {
                    if (asideContent.length() > 10){
                        helper.setText(R.id.tv_reply,"["+asideContent.substring(0,10)+"...]");
                    }else {
                        helper.setText(R.id.tv_reply,"["+asideContent+"]");
                    }

                }
            }
        }
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ChildClickListener {
        /**
         * groupPosition excludes header rows, and childPosition is the index in that record's
         * content list.
         */
        public void onChildClick(View view, int groupPosition, int childPosition);
    }

    public interface ScrollListener {
        /**
         * Called on every scroll step of any nested content list.
         */
        public void onScrolled();
    }
}
