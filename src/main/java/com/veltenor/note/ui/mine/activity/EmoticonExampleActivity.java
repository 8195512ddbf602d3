/*
 * Displays one of two example images with a matching title, chosen by the intent's "type" extra.
 * EXAMPLE_EMOTICON_SCREEN_SHOT selects the screenshot example, and any other value, or none at
 * all, selects the creator example. The drawable is loaded as a Bitmap through ImageLoaderManager
 * and set on the image view once ready, and the close view finishes the activity.
 */
package com.veltenor.note.ui.mine.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;

public class EmoticonExampleActivity extends BaseActivity {
    /**
     * Value of the "type" extra that selects the screenshot example.
     */
    public static final String EXAMPLE_EMOTICON_SCREEN_SHOT = "EXAMPLE_EMOTICON_SCREEN_SHOT";
    /**
     * Never compared directly; any "type" other than the screenshot constant already gives the
     * creator example.
     */
    public static final String EXAMPLE_EMOTICON_CREATOR = "EXAMPLE_EMOTICON_CREATOR";
    private TextView titleView;
    private TextView closeView;
    private ImageView exampleImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoticon_example;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title_middle);
        closeView = findViewById(R.id.tv_close);
        exampleImage = findViewById(R.id.iv_example);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        String type = getIntent().getStringExtra("type");

        int imageId = R.drawable.emoticon_screen_shot_example;
        String title = "正确的截图示例";
        // TextUtils.equals accepts null, so a missing extra falls through to the creator image and
        // title.
        if (!TextUtils.equals(EXAMPLE_EMOTICON_SCREEN_SHOT, type)) {
            imageId = R.drawable.emoticon_creator_example;
            title = "署名示例";
        }
        titleView.setText(title);

        ImageLoaderManager.with(this).asBitmap()
                .load(imageId)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        exampleImage.setImageBitmap(resource);
                    }
                });
    }
}
