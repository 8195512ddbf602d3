/*
 * Builds a centred dialog with an optional title, an optional HTML message and a vertical list of
 * tappable buttons. Callers add items with listeners and set the texts before showing; each
 * listener is stored under the index its item received when it was added. A tap looks up that
 * index and passes the position to the listener. onStart sizes the window, applies the texts and
 * refreshes the list, so content added before each show is displayed.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipDialog2 extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TipButtonAdapter adapter;
    private RecyclerView buttonList;
    private List<TipItem> items = new ArrayList<>();
    /**
     * Keys are list indices, so they match adapter positions only while items are appended and
     * never removed or reordered.
     */
    private Map<Integer, ItemSelectListener> callbacks = new HashMap<>();
    private String title;
    private String message;

    public TipDialog2(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
    }

    public void addItem(TipItem item, ItemSelectListener listener) {
        items.add(item);
        // The key is the new item's index, so the first item added gets 0 and the second gets 1; a
        // null listener is stored too, and taps on that row do nothing.
        callbacks.put(items.size() - 1, listener);
    }

    public void addItem(String item, int color, ItemSelectListener listener) {
        addItem(item, color, "", listener);
    }

    public void addItem(String item, int color, String subTitle, ItemSelectListener listener) {
        addItem(new TipItem(item, subTitle, color), listener);
    }

    public void addItem(String item, ItemSelectListener listener) {
        // Uses the colour #262a33 and an empty subtitle by default.
        addItem(item, Color.parseColor("#262a33"), "", listener);
    }

    public void setMessageText(String message) {
        // Null or empty input is ignored, so a message set earlier stays in place.
        if (null != message && !TextUtils.isEmpty(message)) {
            this.message = message;
        }
    }

    public void setTitleText(String title) {
        if (null != title && !TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_vertical_multi);
        //各个控件定义
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.content);
        buttonList = findViewById(R.id.btn_recycler);
        buttonList.setLayoutManager(new LinearLayoutManager(getContext()));
        buttonList.addItemDecoration(new SpacesItemDecoration(0, 1, getContext().getResources().getColor(R.color.divider_common_color)));
        // The adapter is given the items list itself; onStart calls notifyDataSetChanged so that
        // rows reflect items added after onCreate.
        adapter = new TipButtonAdapter(items);
        buttonList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // get returns null for a position with no entry or with a null listener, and the
                // tap is then ignored.
                ItemSelectListener listener = callbacks.get(position);
                if (null != listener) {
                    listener.onItemSelected(position);
                }
            }
        });
        //设置cancelable
        setCancelable(true);
        ViewUtils.applyTextStyle(titleView);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            // Adding 50 dp of padding on each side of a MATCH_PARENT decor view makes the dialog
            // 100 dp narrower than the screen; at density 3 that is 150 px per side.
            int padding = DensityUtils.dp2px(getContext(), 50);
            window.getDecorView().setPadding(padding, 0, padding, 0);
        }

        if (null != title && !TextUtils.isEmpty(title)) {
            // If no title was set, the title view keeps the text the layout gives it.
            titleView.setText(title);
        }
        if (null != message && !TextUtils.isEmpty(message)) {
            // The message is parsed as HTML, so markup such as <b> is rendered rather than shown
            // as written.
            messageView.setText(Html.fromHtml(message));
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    static class TipButtonAdapter extends BaseQuickAdapter<TipItem, BaseViewHolder> {

        public TipButtonAdapter(List<TipItem> data) {
            super(R.layout.item_tip_btn, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TipItem item) {
            helper.setText(R.id.btn_title, item.title);
            // The colour is taken as given; an item built with the two-argument constructor keeps
            // colour 0, which is fully transparent as an ARGB value.
            helper.setTextColor(R.id.btn_title, item.color);
            helper.setText(R.id.btn_subTitle, item.subtitle);
            // Whether the subtitle view is shown depends on whether the subtitle text is empty.
            helper.setGone(R.id.btn_subTitle, !TextUtils.isEmpty(item.subtitle));
        }
    }

    public static class TipItem {
        public String title;
        public String subtitle;
        public int color;

        public TipItem() {
        }

        public TipItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public TipItem(String title, String subtitle, int color) {
            this.title = title;
            this.subtitle = subtitle;
            this.color = color;
        }
    }
}
