/*
 * Shows a full-screen, bottom-anchored input dialog for one piece of text and hands the cleaned
 * text to an AsideCallback. Text can be preset through setContent either before or after the
 * dialog is created. onCreate inflates the layout, then initViews looks up the views, then
 * bindListeners attaches handlers, and the handlers depend on the views already being found.
 * Tapping the confirm button or the view_empty area sends the text, hides the keyboard and
 * dismisses. onStart raises the keyboard after a short delay, and a down-touch outside the window
 * hides it again.
 */
package com.veltenor.note.ui.train.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AsideDialog extends Dialog {
    private EditText inputField;
    private TextView confirmButton;
    /**
     * Holds text set before the views exist, so that initViews can put it into the field. After a
     * confirm it holds the last text sent. It starts as an empty string, and setContent turns null
     * into an empty string.
     */
    private String content = "";

    private AsideCallback callback;

    public AsideDialog(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
    }

    /**
     * Touch coordinates are relative to the window, so a point counts as outside only when it lies
     * more than the touch slop past the decor view's edges. For example, with a slop of 16 and a
     * width of 1080, an x of 1100 is outside but an x of 1090 is not.
     */
    private boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Must run after initViews, because both handlers read inputField. The two click handlers do
     * the same thing, and if no callback is set a tap stores the text but leaves the dialog open.
     */
    public void bindListeners() {
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims first and then strips line breaks, so the callback gets a single-line
                // string.
                content = AccountTextUtils.removeLineBreaks(inputField.getText().toString().trim());
                if (callback != null) {
                    // Hides the keyboard before dismiss so that it does not stay up over the
                    // screen beneath.
                    KeyboardUtils.hideSoftInput(inputField);
                    callback.onConfirm(content);
                    dismiss();
                }
            }
        });

        findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = AccountTextUtils.removeLineBreaks(inputField.getText().toString().trim());
                if (callback != null) {
                    KeyboardUtils.hideSoftInput(inputField);
                    callback.onConfirm(content);
                    dismiss();
                }
            }
        });
    }

    public void initViews() {
        inputField = (EditText) findViewById(R.id.et_content);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        // 初始化状态
        inputField.setText(content);
        inputField.setHint("输入旁白");
        // Puts the cursor after any preset text instead of at the start.
        inputField.setSelection(content.length());
        confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.login_btn_enabled_shape));
    }

    /**
     * Before onCreate this only stores the text. After onCreate it also writes the text into the
     * field and moves the cursor to its end when it is not empty.
     */
    public void setContent(String content) {
        if (content == null) {
            this.content = "";
        } else {
            this.content = content;
        }

        if (inputField != null) {
            inputField.setText(content);
            if (!TextUtils.isEmpty(content)) {
                inputField.setSelection(content.length());
            }
        }
    }

    public void setCallback(AsideCallback callback) {
        this.callback = callback;
    }

    /**
     * True only for the first finger-down of a gesture that lands outside the window bounds.
     * peekDecorView returns the decor view only if it already exists, without creating one.
     */
    public boolean shouldDismissOnTouch(Context context, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(context, event) && getWindow().peekDecorView() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_train_add_aside_content);
        // Lets the base Dialog cancel on outside touches, while onTouchEvent hides the keyboard
        // first.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        initViews();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Emits once after 300 ms and calls showSoftInput on the main thread, because it touches a
        // view. The empty error consumer keeps an error from being rethrown.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        KeyboardUtils.showSoftInput(inputField);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before super, which is where the outside-touch cancel set in onCreate is handled.
        if (isShowing() && shouldDismissOnTouch(getContext(), event)) {
            KeyboardUtils.hideSoftInput(inputField);
        }
        return super.onTouchEvent(event);
    }

    public interface AsideCallback {
        void onConfirm(String content);
    }
}
