package com.veltenor.note.ui.flower.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;

import java.util.ArrayList;

/**
 * Full-screen pictures to swipe through and zoom (extras: intent_image, the picture links;
 * intent_index, the first one shown; intent_scale, how large they are drawn; intent_is_click_close,
 * whether a tap closes the screen).
 */
public class PreviewActivity extends BaseActivity {
    private ArrayList<String> images;
    private TextView indexText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView() {
        images = getIntent().getStringArrayListExtra("intent_image");
        if (images == null) {
            images = new ArrayList<>();
        }
        final float scale = getIntent().getFloatExtra("intent_scale", 1f);
        final boolean clickClose = getIntent().getBooleanExtra("intent_is_click_close", false);
        indexText = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.vp_preview);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setScaleX(scale);
                photoView.setScaleY(scale);
                if (clickClose) {
                    photoView.setOnClickListener(v -> finish());
                }
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoaderManager.with(PreviewActivity.this).load(images.get(position)).into(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = Math.max(0, Math.min(getIntent().getIntExtra("intent_index", 0), images.size() - 1));
        viewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        indexText.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    @Override
    protected void initListener() {
    }
}
