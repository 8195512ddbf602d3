/*
 * A bottom dialog offering two image-use options, private (id 0) or shared (id 1), as a list.
 * Tapping one marks it, passes it to the listener and closes the dialog. setSelectedId chooses
 * which option is marked when the dialog starts.
 */
package com.veltenor.note.ui.role.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.adapter.PicUseAdapter;
import com.veltenor.note.ui.role.bean.PicUse;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PicUseDialog extends Dialog {

    private PicUseAdapter adapter;
    private List<PicUse> options = new ArrayList<>();
    /**
     * Matched against PicUse ids, not list positions; the default 0 marks the private option.
     */
    private int selectedId = 0;
    private Context context;

    public PicUseSelectListener selectListener;

    public PicUseDialog(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
        this.context = context;
    }

    /**
     * Appends both options to the options field and returns that same list, which the adapter and
     * onStart both read; it is called from onCreate.
     */
    private List<PicUse> buildOptions() {
        options.add(new PicUse(0, "仅自己使用", null));
        options.add(new PicUse(1, "共享图片", "图片将同时共享给所有人"));
        return options;
    }

    public void setSelectListener(PicUseSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectedId(int id) {
        selectedId = id;
    }

    public interface PicUseSelectListener {
        void onSelect(PicUse item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pic_use);

        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText("设置图片");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new PicUseAdapter(buildOptions());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(18f), 1, Color.parseColor("#f0f1f5")));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The item is read from the adapter's data at the clicked position, and the
                // listener runs before dismiss.
                PicUseDialog.this.adapter.setSelectedPosition(position);
                PicUse picUse = (PicUse) adapter.getData().get(position);

                if (selectListener != null) {
                    selectListener.onSelect(picUse);
                }

                dismiss();

            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
        }

    }

    /**
     * Runs after onCreate has filled options and marks the position whose id equals selectedId.
     * For example, setSelectedId(1) marks position 1, and an id that matches no option marks
     * nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        for (int i = 0; i < options.size(); i++) {
            if (selectedId == options.get(i).id) {
                adapter.setSelectedPosition(i);
            }
        }
    }
}
