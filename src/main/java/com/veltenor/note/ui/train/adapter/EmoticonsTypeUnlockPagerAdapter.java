/*
 * Pages emoticons the same way as the panel pager, but each page's five-column grid is an
 * EmoticonAdapter that holds no intimacy or unlock state. A tapped cell is resolved to its
 * Emoticons in that page's data and handed to a listener of the
 * EmoticonsTypePagerAdapter.EmoticonClickListener type, so one listener implementation can serve
 * both pagers. Returning POSITION_NONE makes notifyDataSetChanged rebuild every page from the
 * current pages list.
 */
package com.veltenor.note.ui.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class EmoticonsTypeUnlockPagerAdapter extends PagerAdapter {

    private Context context;

    private List<List<Emoticons>> pages;
    private EmoticonsTypePagerAdapter.EmoticonClickListener clickListener;

    public EmoticonsTypeUnlockPagerAdapter(Context context, List<List<Emoticons>> pages) {
        this.pages = pages;
        this.context = context;
    }

    /**
     * Ignores the click when no listener is set or when the position falls outside the page's
     * data.
     */
    private void onItemClick(EmoticonAdapter emoticonAdapter, BaseQuickAdapter adapter, View view, int position) {
        if (clickListener != null) {
            List<Emoticons> data = emoticonAdapter.getData();
            if (position >= 0 && position < data.size()) {
                Emoticons data1 = data.get(position);
                clickListener.onEmoticonClick(data1);
            }
        }
    }


    public interface UnlockEmoticonClickListener {
        void onEmoticonClick(Emoticons o);
    }

    public void setOnEmoticonClickListener(EmoticonsTypePagerAdapter.EmoticonClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null page list yields zero pages, so instantiateItem, which indexes pages directly, is
        // not reached in that case.
        return pages == null ? 0 : pages.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //初始化ViewPager的布局
        View views = View.inflate(context, R.layout.first_record_type, null);
        RecyclerView list = views.findViewById(R.id.second_type_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        list.setLayoutManager(gridLayoutManager);
        int spacingInPixels = DensityUtils.dp2px(context, 6.5f);

        list.addItemDecoration(new SpacesItemDecoration(0, spacingInPixels, context.getResources().getColor(android.R.color.transparent)));

        EmoticonAdapter emoticonAdapter = new EmoticonAdapter(pages.get(position));
        emoticonAdapter.bindToRecyclerView(list);
        emoticonAdapter.notifyDataSetChanged();
        emoticonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EmoticonsTypeUnlockPagerAdapter.this.onItemClick(emoticonAdapter, adapter, view, position);
            }
        });
        //添加进ViewPager中
        views.setTag(position);
        container.addView(views);
        return views;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces notifyDataSetChanged to discard and re-create every page rather than reuse the
        // cached views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
