/*
 * Launcher builds the intent: the path always, and width and height only when PickerOptions are
 * given. onCreate loads the file into the CropImageView asynchronously and wires cancel and
 * confirm. Confirm runs saveCrop, which sets RESULT_OK only after the JPEG is written. Cancelling
 * or any failure therefore leaves the result at RESULT_CANCELED.
 */
package com.veltenor.note.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.widget.picker.PickerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops a picked image: the user drags the crop window over it and confirms. The part cut out,
 * scaled to the options' width and height when they are given, is saved as a JPEG in the cache;
 * the result carries its path under "image_path".
 */
public class EditImageActivity extends AppCompatActivity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    /**
     * AlbumActivity reads this key as a literal string, so the two must stay equal.
     */
    public static final String RESULT_PATH = "image_path";

    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    public static final Launcher launcher = new Launcher();

    private CropImageView cropImageView;

    /** Opens the editor for a result. */
    public static class Launcher {
        public void start(Activity activity, String path, PickerOptions options, int requestCode) {
            activity.startActivityForResult(intentOf(activity, path, options), requestCode);
        }

        public void start(Fragment fragment, String path, PickerOptions options, int requestCode) {
            fragment.startActivityForResult(intentOf(fragment.requireContext(), path, options), requestCode);
        }

        private static Intent intentOf(Context context, String path, PickerOptions options) {
            Intent intent = new Intent(context, EditImageActivity.class);
            intent.putExtra(EXTRA_PATH, path);
            if (options != null) {
                intent.putExtra(EXTRA_WIDTH, options.getWidth());
                intent.putExtra(EXTRA_HEIGHT, options.getHeight());
            }
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        cropImageView = findViewById(R.id.crop_image_view);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // Without a path nothing loads, and the screen stays open with an empty crop view.
        if (path != null) {
            cropImageView.setImageUriAsync(Uri.fromFile(new File(path)));
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        Bitmap cropped = cropImageView.getCroppedImage();
        // A null bitmap shows a toast and keeps the screen open for another try.
        if (cropped == null) {
            ToastUtils.show("图片读取失败");
            return;
        }
        int width = getIntent().getIntExtra(EXTRA_WIDTH, 0);
        int height = getIntent().getIntExtra(EXTRA_HEIGHT, 0);
        // Both sizes must be positive; if only one is given, the cut keeps its own size. Options
        // of 300 by 300 stretch any cut to 300 by 300, whatever its aspect ratio.
        if (width > 0 && height > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
        }
        File dir = new File(getCacheDir(), "crop");
        dir.mkdirs();
        // The millis in the name make each save a new file under cache/crop.
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            // A failed write returns before setResult, so the caller gets no path.
            ToastUtils.show("图片保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, out.getPath()));
        finish();
    }
}
