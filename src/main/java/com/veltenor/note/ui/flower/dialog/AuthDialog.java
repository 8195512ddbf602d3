/*
 * Shows a centered confirmation dialog for a bound account. The caller sets a BindResponse and an
 * AuthActionListener before showing it. onCreate inflates the layout and wires the two buttons,
 * and onStart sizes the window and fills the views from the stored response. The buttons call
 * whatever listener is set at the moment of the click.
 */
package com.veltenor.note.ui.flower.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.flower.bean.BindResponse;
import com.veltenor.note.widget.transform.CircleTransform;

public class AuthDialog extends BaseDialog {

    private TextView titleView, nameView;
    private ImageView avatarView;
    private ImageView accountIconView;
    private BindResponse bindResponse;

    public AuthDialog(Context context) {
        // The context is kept in its own field because bindData hands it to the image loader and
        // to CircleTransform.
        super(context, R.style.dialog_translucent);
        this.context = context;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth);
        // Views must be found here, before onStart calls bindData, which writes into them.
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        nameView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.img_avatar);
        accountIconView = findViewById(R.id.img_account_icon);

        TextView cancelView = findViewById(R.id.tv_cancel);
        TextView confirmView = findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing. Neither button dismisses the dialog
                // itself, so closing is left to the listener.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface AuthActionListener {
        void onCancel();

        void onConfirm();
    }

    private AuthActionListener listener;

    public void setActionListener(AuthActionListener listener) {
        this.listener = listener;
    }

    public void setBindResponse(BindResponse bindResponse) {
        this.bindResponse = bindResponse;
    }

    /**
     * Returns without touching the views when no response is set. Otherwise it fills title and
     * nickname, then picks the icon from isWx: true gives tixian_wx_icon and false gives
     * tixian_alipay_icon. Finally it loads head_img into the avatar through a circle transform.
     */
    public void bindData() {
        if (bindResponse == null) {
            return;
        }
        titleView.setText(bindResponse.title);
        nameView.setText(bindResponse.nick_name);
        if (bindResponse.isWx) {
            accountIconView.setImageResource(R.drawable.tixian_wx_icon);
        } else {
            accountIconView.setImageResource(R.drawable.tixian_alipay_icon);
        }
        ImageLoaderManager.with(context)
                .load(bindResponse.head_img)
                .transform(new CircleTransform(context))
                .into(avatarView);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.CENTER);
        }
        // Binding runs on every start after the window is sized, so a response set between two
        // shows appears on the next show.
        bindData();
    }
}
