/*
 * Pages a list of emoticon pages in a ViewPager, with each page a five-column grid backed by its
 * own PanelEmoticonAdapter. The caller's intimacy value and pending-unlock flag are copied into
 * page adapters as the pages are created. A grid click is resolved to the tapped Emoticons and
 * passed to the registered listener. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page, and that is how new setter values reach pages already
 * on screen.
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

public class EmoticonsTypePagerAdapter extends PagerAdapter {

    private Context context;

    private List<List<Emoticons>> pages;
    private EmoticonClickListener clickListener;
    private int userIntimacy;
    private boolean unlockPending;

    public EmoticonsTypePagerAdapter(Context context, List<List<Emoticons>> pages) {
        this.pages = pages;
        this.context = context;
    }

    /**
     * Looks the item up in the page adapter's own data. Positions outside that range are ignored,
     * and nothing happens when no listener is set.
     */
    private void onItemClick(PanelEmoticonAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        if (clickListener != null) {
            List<Emoticons> data = adapter.getData();
            if (position >= 0 && position < data.size()) {
                Emoticons data1 = data.get(position);
                clickListener.onEmoticonClick(data1);
            }
        }
    }


    public interface EmoticonClickListener {
        void onEmoticonClick(Emoticons o);
    }

    public void setOnEmoticonClickListener(EmoticonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Read only when a page is instantiated, so pages already shown get the new value only after
     * notifyDataSetChanged rebuilds them.
     */
    public void setUserIntimacy(int userIntimacy) {
        this.userIntimacy = userIntimacy;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Consumed by the next instantiation of page 0, which clears it, so the unlock state is
     * applied to a single page once.
     */
    public void setPendingUnlock(boolean unlock) {
        this.unlockPending = unlock;
    }

    @Override
    public int getCount() {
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

        PanelEmoticonAdapter emoticonAdapter = new PanelEmoticonAdapter(pages.get(position));
        emoticonAdapter.setUserIntimacy(userIntimacy);
        // Only the first page receives the pending flag. Resetting it here keeps later
        // re-creations of page 0 from replaying the locked state.
        if (position == 0) {
            emoticonAdapter.setUnlockPending(unlockPending);
            unlockPending = false;
        }
        emoticonAdapter.bindToRecyclerView(list);
        emoticonAdapter.notifyDataSetChanged();
        emoticonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EmoticonsTypePagerAdapter.this.onItemClick(emoticonAdapter, adapter, view, position);
            }
        });
        //添加进ViewPager中
        views.setTag(position);
        container.addView(views);
        return views;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and re-creates all pages
        // instead of keeping the cached views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
