/*
 * Provides a reply box docked at the bottom, with a text input, an image button and a send button,
 * all reset each time onStart runs. Typing "@" when the current user has more than one star opens
 * a picker, and its choice is appended as a mention and recorded in selectedStars. Pressing delete
 * at the end of a mention removes the whole mention along with its entry. Image picking goes out
 * through ReplyCallback.onPickImage and comes back through setReplyImagePath. Sending passes the
 * trimmed text and the selected stars to onSend.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.controller.PhotoDialogController;
import com.veltenor.note.ui.role.dialog.UStarPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomReplyDialog extends Dialog {


    private EditText inputView;
    private ImageView replyImage;
    private TextView sendView;

    public interface ReplyCallback {
        void onPickImage();

        void onSend(String content, List<UStar> stars);
    }

    private Context context;

    private String replyImagePath;

    /**
     * When useFixedCount is true, fixedCount replaces the stored star count in onStart's prefill
     * choice; the @ picker in the text watcher still uses the stored count.
     */
    private int fixedCount;
    private boolean useFixedCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_reply);

        initViews();

        // A full-width, content-high window at the bottom, with no dim and the soft keyboard
        // shown.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setDimAmount(0);
            window.setWindowAnimations(R.style.dialogAnim);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private ReplyCallback callback;
    private PhotoDialogController photoController;
    private UStarPickerDialog starDialog;

    private void initViews() {
        inputView = findViewById(R.id.et_input);
        replyImage = findViewById(R.id.img_reply);
        sendView = findViewById(R.id.tv_send);

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs text or an image, and the 500 limit applies to the trimmed text.
                // On success the callback gets the live selectedStars list, which onStart clears
                // on the next show.
                String inputString = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(inputString) && TextUtils.isEmpty(replyImagePath)) {
                    ToastUtils.showMessage("请输入内容");
                } else if (inputString.length() > 500) {
                    ToastUtils.showMessage("不得超过500字内容");
                } else {
                    if (callback != null) {
                        callback.onSend(inputString, selectedStars);
                    }
                    dismiss();
                }
            }
        });

        replyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an image, the tap asks the callback to pick one; with one, it previews
                // it through a PhotoDialogController created on first use.
                if (TextUtils.isEmpty(replyImagePath)) {
                    requestImage();
                } else {
                    if (photoController == null) {
                        photoController = new PhotoDialogController(context);
                    }
                    photoController.showPhoto(new PhotoViewDialog.PhotoItem(replyImagePath, true), false);
                }
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is shown at half alpha while both the text and the image are empty.
                if (TextUtils.isEmpty(s) && TextUtils.isEmpty(replyImagePath)) {
                    sendView.setAlpha(0.5f);
                } else {
                    sendView.setAlpha(1.0f);
                }
                // 只有1个时不做处理
                if (ManagerHolder.getStarRepository().countStars(UserSession.getUserId()) <= 1) {
                    return;
                }

                // 删除文字时不做处理
                if (before > count) {
                    // before > count means characters were removed; for example, one deletion
                    // gives before 1 and count 0, so no picker opens.
                    return;
                }

                // Tests the whole text, so the picker opens only when the text ends in "@",
                // wherever the cursor is.
                if (!s.toString().endsWith("@")) {
                    return;
                }

                if (starDialog == null) {
                    starDialog = new UStarPickerDialog(context);
                }

                // The listener is reattached on every trigger; a pick appends the nick and two
                // spaces after the typed "@" and records the star.
                starDialog.setListener(new UStarPickerDialog.OnUStarPickListener() {
                    @Override
                    public void onUStarPicked(UStar star) {
                        inputView.append(star.getStar_nick() + "  ");
                        selectedStars.add(star);
                    }
                });
                starDialog.show();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Scans the selected stars newest first for an "@nick" that ends at the cursor.
                // Example: text "@Ann" with the cursor at 4 and a mention of length 4 gives
                // substring(0, 4) equal to "@Ann", so all four characters go and the key is
                // consumed. After a picked mention, the two trailing spaces must be deleted first
                // before the cursor sits at the mention's end.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.debug("CustomReplyDialog", "KEYCODE_DEL:" + inputView.getSelectionEnd());
                    int end = inputView.getSelectionEnd();

                    String inputText = inputView.getText().toString();
                    for (int i = selectedStars.size() - 1; i >= 0; i--) {
                        try {
                            String star = "@" + selectedStars.get(i).getStar_nick();
                            // Skips mentions longer than the text before the cursor, which would
                            // otherwise give a negative start index.
                            if (end < star.length()) {
                                continue;
                            }
                            String inputSubstring = inputText.substring(end - star.length(), end);
                            if (star.equals(inputSubstring)) {
                                inputView.getText().delete(end - star.length(), end);
                                selectedStars.remove(i);
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Returning false lets the ordinary one-character delete go ahead.
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    public String getReplyImagePath() {
        return replyImagePath;
    }

    public void setChatLog(ChatLog chatLog) {
        this.chatLog = chatLog;
    }

    private ChatLog chatLog;

    public CustomReplyDialog(@NonNull Context context) {
        this(context, false, 0);
    }

    public CustomReplyDialog(@NonNull Context context,boolean useFixedCount,int fixedCount) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.useFixedCount = useFixedCount;
        this.fixedCount = fixedCount;
    }

    public void setReplyCallback(ReplyCallback cb) {
        callback = cb;
    }

    private List<UStar> selectedStars = new ArrayList<>();

    /**
     * Reads inputView, so call this only after the dialog has been created. It switches the image
     * icon and recomputes the send alpha by the same rule as the text watcher.
     */
    public void setReplyImagePath(String replyImagePath) {
        this.replyImagePath = replyImagePath;
        String content = inputView.getText().toString();
        if (!TextUtils.isEmpty(replyImagePath)) {
            replyImage.setImageResource(R.drawable.interaction_image_selected);
        } else {
            replyImage.setImageResource(R.drawable.interaction_image_unselect);
        }

        if (TextUtils.isEmpty(replyImagePath) && TextUtils.isEmpty(inputView.getText().toString().trim())) {
            sendView.setAlpha(0.5f);
        } else {
            sendView.setAlpha(1.0f);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each show starts empty. The setText calls here and below fire the text watcher, but
        // neither empty text nor "@nick  " ends with "@", so no picker opens.
        replyImagePath = null;
        inputView.setText("");
        selectedStars.clear();
        replyImage.setImageResource(R.drawable.interaction_image_unselect);
        if (chatLog != null) {
            UStar star = ManagerHolder.getStarRepository().findStarByKeyAndUser(chatLog.getUser_star_autokid(), chatLog.getUser_id());
            // With no matching star, the dialog stays empty and the hint is left as it was.
            if (star == null) {
                return;
            }

            long index = useFixedCount ? fixedCount : ManagerHolder.getStarRepository().countStars(UserSession.getUserId());

            // 1个明星，显示前6个字符
            if (index <= 1) {
                String nick = star.getStar_nick();
                // Nicks longer than six characters are cut; for example, an eight-character nick
                // shows its first six characters plus "...".
                if (nick.length() > 6) {
                    nick = nick.substring(0, 6) + "...";
                }

                inputView.setHint("回复" + nick);

            } else {
                // With several stars, the input is prefilled with a mention of the log's star and
                // the cursor at the end, and that star becomes the only selected one so the delete
                // handler can remove it.
                String starNick = star.getStar_nick();
                String content = "@" + starNick + "  ";
                inputView.setText(content);
                inputView.setSelection(inputView.getText().toString().length());

                inputView.setHint("");
                selectedStars.clear();
                selectedStars.add(star);
            }
        }
    }

    public void requestImage() {
        if (callback != null) {
            callback.onPickImage();
        }
    }
}
