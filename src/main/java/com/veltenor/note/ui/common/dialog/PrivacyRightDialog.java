/*
 * Centered consent dialog on BaseDialogFragment. initViews fills the title and four fixed
 * paragraphs, then styles one line so two agreement titles open in-app web pages. Tapping agree
 * calls the AgreeListener if set, writes IS_AGREE_PRIVACY_WELCOME = true to the "global"
 * preferences, and dismisses. Tapping disagree only dismisses and leaves the flag unwritten.
 */
package com.veltenor.note.ui.common.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.ui.record.activity.NormalH5Activity;

public class PrivacyRightDialog extends BaseDialogFragment {
    private AgreeListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_right;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    private void styleAgreementText(TextView privacyTv) {
        String privacyStr = "阅读完整版《星河云簿用户服务协议》和《隐私权政策》了解全部条款内容";
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(privacyStr);
        // Offsets 6 to 16, end exclusive, cover the ten characters of the first title inside its
        // brackets, excluding the brackets; the underline and the clickable span share this range.
        spBuilder.setSpan(new UnderlineSpan(), 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super keeps ClickableSpan from drawing its own link
                // style, so only the color is set and the underline comes from the UnderlineSpan.
                ds.setColor(Color.parseColor("#262a33"));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), NormalH5Activity.class);
                // Opens NormalH5Activity on the fixed page address ending in 102; the second span
                // differs only by ending in 103.
                intent.putExtra(NormalH5Activity.EXTRA_URL, "https://m.xinghe.example/article/webshow/" + 102);
                startActivity(intent);
            }
        }, 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 19 to 24 cover the five characters of the second bracketed title, again without
        // its brackets.
        spBuilder.setSpan(new UnderlineSpan(), 19, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#262a33"));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), NormalH5Activity.class);
                intent.putExtra(NormalH5Activity.EXTRA_URL, "https://m.xinghe.example/article/webshow/" + 103);
                startActivity(intent);
            }
        }, 19, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the tap highlight.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setHighlightColor(getResources().getColor(android.R.color.transparent));

        privacyTv.setText(spBuilder);

        // Runs only after the styled text has been handed to setText.
        spBuilder.clearSpans();
    }

    @Override
    public void initViews(View view) {

        Log.i("init", "PrivacyRightDialog");
        TextView titleTv = view.findViewById(R.id.tv_welcome);
        TextView tv_content1 = view.findViewById(R.id.tv_content1);
        TextView tv_content2 = view.findViewById(R.id.tv_content2);
        TextView tv_content3 = view.findViewById(R.id.tv_content3);
        TextView tv_content4 = view.findViewById(R.id.tv_content4);

        TextView privacyTv = view.findViewById(R.id.tv_privacy);
        ViewUtils.styleTitle(titleTv);
        titleTv.setText("星河云簿服务使用协议及\n隐私条款概要");

        tv_content1.setText("感谢您信任并使用星河\n我们将依据《星河云簿用户服务协议》及《隐私权政策》来帮助您了解我们在手机、使用、存储和共享您享有的相关权利。");
        tv_content2.setText("在您使用星河云簿app的功能时，我们将收集您的设备信息、操作日志等信息，在您使用星河图片、视频及其他内容上传、分享、点赞、评论、收藏等服务时，我们需要获取您设备的相机权限、相册权限、位置权限等信息。");
        tv_content3.setText("您可以在手机设置应用管理中修改、删除您的个人信息或管理您的授权。");
        tv_content4.setText("我们会采用行业内领先的安全技术来保护您的个人信息。");


        styleAgreementText(privacyTv);

        view.findViewById(R.id.tv_no_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The listener runs before the flag is stored and the dialog dismissed.
                    listener.onClick();
                }

                SpUtils.getInstance("global").putBoolean("IS_AGREE_PRIVACY_WELCOME", true);
                dismiss();
            }
        });

    }

    @Override
    public int getHorizontalPadding() {
        // 45 dp converted to pixels; BaseDialogFragment.onStart applies it as left and right decor
        // padding, which makes the dialog narrower than the screen.
        return DensityUtils.dp2px(45.0F);
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.listener = agreeListener;
    }

    public interface AgreeListener {
        void onClick();
    }
}
