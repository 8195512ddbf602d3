/*
 * Shows the record type icons from RecordTypeIconLoader in a five-column grid and returns the
 * tapped one to the caller. Its img_id goes into the IMG_ID_EXTRA extra with RESULT_OK, and the
 * activity finishes. The save action in the title bar is hidden because a tap alone makes the
 * choice.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.record.adapter.RecordTypeIconAdapter;
import com.veltenor.note.ui.record.bean.RecordTypeIcon;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeIconActivity extends BaseActivity {


    /**
     * Key under which the caller finds the chosen img_id in the result intent.
     */
    public static final String IMG_ID_EXTRA = "record_type_icon_img_id";
    private RecordTypeIconAdapter iconAdapter;
    private List<RecordTypeIcon> icons;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_type_icon;
    }


    @Override
    protected void initView() {
        TextView backView = (TextView) findViewById(R.id.tv_back9);
        TextView titleView = (TextView) findViewById(R.id.tv_title12);
        TextView saveView = (TextView) findViewById(R.id.tv_save);
        backView.setOnClickListener(this::onBackClick);
        titleView.setText("选择图标");
        saveView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // loadIcons must run first: the adapter is built around the icons list, and icons stays
        // null until loadIcons assigns it.
        loadIcons();
        initIconList();
    }

    private void initIconList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        iconAdapter = new RecordTypeIconAdapter(icons);
        recyclerView.setAdapter(iconAdapter);
        iconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The position indexes icons, the same list the adapter displays.
                intent.putExtra(IMG_ID_EXTRA, icons.get(position).getImg_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadIcons() {
        icons = new ArrayList<>();
        List<RecordTypeIcon> recordTypeIcons = RecordTypeIconLoader.loadRecordTypeIcons(this);
        icons.addAll(recordTypeIcons);
    }

    private static final String TAG = "RecordTypeIconActivity";

    /**
     * Back finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    private void onBackClick(View v) {
        finish();
    }
}
