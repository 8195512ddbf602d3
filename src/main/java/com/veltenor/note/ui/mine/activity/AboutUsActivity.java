/*
 * Shows the "about" screen. It displays the app version, a background image sized from the screen
 * width, agreement text with two tappable links that open BrowserActivity, and a feedback row that
 * opens an email chooser. initView binds the views, sizes the image and builds the link text.
 * initListener fills in the version and attaches click handlers, so it relies on the views already
 * bound in initView.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.ScreenUtils;

public class AboutUsActivity extends BaseActivity {

    private TextView backView;
    private TextView versionText;
    private TextView emailText;
    private LinearLayout emailLayout;
    private ImageView bgImage;
    private TextView agreementText;

    private TipDialog tipDialog;
    private TipDialog confirmDialog;
    private ClipboardManager clipboardManager;

    /**
     * Launches this screen with an Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AboutUsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.backcommon);
        versionText = findViewById(R.id.tv_version);
        emailText = findViewById(R.id.tv_email);
        bgImage = findViewById(R.id.iv_bg);
        emailLayout = findViewById(R.id.ll_email);
        agreementText = findViewById(R.id.tv_agreement);

        // The image is as wide as the screen and twice as tall, with a 55dp top margin converted
        // to pixels. For example, a 1080px-wide screen gives a 1080×2160 image.
        int widthLayout = ScreenUtils.getScreenWidth();
        int imageHeight = widthLayout*2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = widthLayout;
        layoutParams.height = imageHeight;
        layoutParams.setMargins(0, DensityUtils.dp2px(this, 55.0F),0,0);
        bgImage.setLayoutParams(layoutParams);

        setupAgreementText();

    }

    /**
     * The span ranges are character offsets into the literal text. [1,9) covers the eight
     * characters of the user-agreement title inside its brackets, and [12,17) covers the five
     * characters of the privacy-policy title. Each range gets an underline, a click handler and a
     * grey foreground. If the text changes, both ranges must be recomputed, or the links cover the
     * wrong characters.
     */
    private void setupAgreementText() {
        String d = "《云朵笔记用户协议》和《隐私权政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(d);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(underlineSpan, 1, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AboutUsActivity.this, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, "https://m.app-site.example/article/webshow/102");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips ClickableSpan's default link colour and underline. The
                // underline here comes only from the separate UnderlineSpan.
                ds.setColor(Color.WHITE);
            }
        }, 1, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#bcc1cc")), 1, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan1 = new UnderlineSpan();
        builder.setSpan(underlineSpan1, 12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AboutUsActivity.this, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, "https://m.app-site.example/article/webshow/103");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.WHITE);
            }
        }, 12, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#bcc1cc")), 12, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Taps reach a ClickableSpan only when LinkMovementMethod is set. The transparent
        // highlight removes the coloured background drawn while a link is pressed.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setText(builder);
        builder.clearSpans();
    }

    /**
     * Shows the package's versionName with a "v " prefix, for example "v 2.3.0". If the package
     * lookup throws NameNotFoundException, the trace is printed and the text keeps its layout
     * value.
     */
    private void showVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("v " + versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initListener() {
        showVersionName();
        initListeners();
    }



    /**
     * tipDialog is created only once, even if this runs again. The back view finishes the
     * activity, and the email row opens a mail chooser.
     */
    private void initListeners() {
        if (tipDialog == null) {
            tipDialog = new TipDialog();
        }
        backView.setOnClickListener(v -> onBackClick(v));
        emailLayout.setOnClickListener(v -> sendFeedbackEmail(v));
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * The MIME type message/rfc822 limits the chooser to apps that handle mail. The recipient
     * comes from a string resource, the subject is fixed and the body is empty.
     */
    private void sendFeedbackEmail(View view) {
        String[] address = {getString(R.string.ddjz_email)};
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("message/rfc822");
        mIntent.putExtra(Intent.EXTRA_EMAIL, address);
        mIntent.putExtra(Intent.EXTRA_SUBJECT, "云朵");
        mIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(mIntent, "请选择邮件发送软件"));
    }



    /**
     * Starts an Intent that carries only the parsed URI as data, with no action set. It returns
     * true when startActivity does not throw. Any exception, such as no matching activity, is
     * caught and gives false.
     */
    public boolean openUri(String uri) {
        Intent i = new Intent();
        i.setData(Uri.parse(uri));
        try {
            startActivity(i);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }



}
