/*
 * Shows one or more photos full screen in a ViewPager, as a DialogFragment. Each page is a
 * PhotoViewFragment that is given its item and index. Pages talk back over EventBus, not by direct
 * calls, and the dialog listens only between onStart and onStop. A delete event passes the index
 * to the listener, removes that item from the shared photos list, and then either closes the
 * viewer or rebuilds the pages. The photos live only in this instance, so a viewer re-created
 * through the empty constructor has none and closes itself in onCreate.
 */
package com.veltenor.note.ui.record.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.event.CloseEvent;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.record.fragment.PhotoViewFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo viewer: one PhotoViewFragment a photo in a pager. A tap on a photo closes it
 * (CloseEvent); a deleted photo (IndexNameEvent) goes to the listener and leaves the pager.
 */
public class PhotoViewDialog extends DialogFragment {

    public interface PhotoViewListener {
        void onDelete(int position, String url);
    }

    /**
     * Shared with the adapter: getItem and getCount read it, and deleteRemarkImage removes from
     * it.
     */
    private final List<PhotoItem> photos = new ArrayList<>();
    private Context context;
    private int position;
    private boolean removable;
    private PhotoViewListener photoViewListener;
    private ViewPager viewPager;

    /**
     * Used by the fragment manager when it re-creates the dialog. It leaves photos empty.
     */
    public PhotoViewDialog() {
    }

    public PhotoViewDialog(Context context, String url) {
        this(context, url, false);
    }

    /**
     * With showDelete set, a deletion leaves the viewer open only if another photo remains. With
     * one photo that never happens, so the viewer closes.
     */
    public PhotoViewDialog(Context context, String url, boolean showDelete) {
        this(context, url, showDelete, false);
    }

    public PhotoViewDialog(Context context, String url, boolean showDelete, boolean showBottom) {
        this(context, url, showDelete, showBottom, false, false);
    }

    public PhotoViewDialog(Context context, String url, boolean showDelete, boolean showBottom,
                           boolean showLike, boolean showShare) {
        PhotoItem item = new PhotoItem(url, showDelete);
        item.showBottom = showBottom;
        item.showLike = showLike;
        item.showShare = showShare;
        this.context = context;
        this.photos.add(item);
        // The single photo's delete flag also decides whether removal keeps the viewer open.
        this.removable = showDelete;
    }

    public PhotoViewDialog(Context context, List<PhotoItem> photos, int position, boolean delete) {
        this.context = context;
        this.photos.addAll(photos);
        // A negative start position becomes 0. For example, -1 gives 0, and onCreateView caps the
        // other end.
        this.position = Math.max(position, 0);
        this.removable = delete;
    }

    public void setPhotoViewListener(PhotoViewListener listener) {
        photoViewListener = listener;
    }

    public void showDialog() {
        // Shows nothing without an activity's FragmentManager, or when there is no photo.
        if (context instanceof FragmentActivity && !photos.isEmpty()) {
            show(((FragmentActivity) context).getSupportFragmentManager(), "PhotoViewDialog");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a borderless, full-screen black theme. It must be set here, before the dialog is
        // created.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (photos.isEmpty()) {
            // The empty-list case happens after re-creation, which has lost the photos.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // A generated id lets the FragmentStatePagerAdapter tag its child fragments and restore
        // them.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int index) {
                // The index is baked into the page and comes back as IndexNameEvent.index. This is
                // why pages must be rebuilt after a removal.
                return PhotoViewFragment.newInstance(photos.get(index), index);
            }

            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged recreate every page. The indices then
                // match the shortened list: deleting index 1 of three photos rebuilds two pages
                // with indices 0 and 1.
                return PagerAdapter.POSITION_NONE;
            }
        });
        // Caps the start page at the last photo. For example, position 5 with three photos opens
        // page 2.
        viewPager.setCurrentItem(Math.min(position, photos.size() - 1));
        return viewPager;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, so the check guards repeated
        // onStart calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering in onStop means events posted while the viewer is stopped are not
        // received.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A photo page asked to delete its photo: the listener hears of it, and the page leaves the
     * viewer, which closes once no page is left or pages may not be removed.
     */
    @Subscribe
    public void deleteRemarkImage(IndexNameEvent event) {
        if (photoViewListener != null) {
            // The listener hears of every event, even one whose index is outside the list.
            photoViewListener.onDelete(event.index, event.name);
        }
        if (event.index >= 0 && event.index < photos.size()) {
            photos.remove(event.index);
        }
        if (!removable || photos.isEmpty()) {
            // dismissAllowingStateLoss can run after the state is saved, which matters because
            // events can arrive at any time while the viewer is started.
            dismissAllowingStateLoss();
        } else if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe
    public void photoViewDismissEvent(CloseEvent event) {
        dismissAllowingStateLoss();
    }

    /**
     * One photo of the viewer and which controls its page shows. Photos are equal when their
     * urls are.
     */
    public static class PhotoItem implements Serializable {
        /**
         * The only field used by equals and hashCode. Two items with null urls count as equal and
         * both hash to 0.
         */
        public String url;
        public ChatLog chatLog;
        public boolean showDelete;
        public boolean showBottom;
        public boolean showLike;
        public boolean showShare;
        public boolean showSignature;
        public boolean isEnableSignatureClick;

        public PhotoItem() {
        }

        public PhotoItem(String url, boolean showDelete) {
            this.url = url;
            this.showDelete = showDelete;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PhotoItem && (url == null ? ((PhotoItem) o).url == null : url.equals(((PhotoItem) o).url));
        }

        @Override
        public int hashCode() {
            return url == null ? 0 : url.hashCode();
        }
    }
}
