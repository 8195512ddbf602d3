/*
 * Guide panel shown once the user becomes a reviewer. The constructor inflates the layout and
 * wires the read-rule link. The two show methods set the icon and texts and choose which review
 * entry is visible, and clicks on the star review entry are passed to the listener. The rule URL
 * and the listener are read only at click time, so they can be set after construction.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.ui.record.activity.BrowserActivity;

public class TobeGuardianGuideView extends FrameLayout implements View.OnClickListener {
  TextView titleView;
  TextView tipView;
  TextView starReviewView;
  LinearLayout emotionReviewLayout;
  TextView readRuleView;
  ImageView tipIcon;
  private GuideListener guideListener;
  /**
   * The read-rule link opens this URL; while it is null or empty, the link does nothing.
   */
  private String reviewRuleUrl;

  public TobeGuardianGuideView(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
    super(context, attrs);
    View view = LayoutInflater.from(context)
        .inflate(R.layout.review_pre_step, this, true);
    titleView = view.findViewById(R.id.tv_text);
    starReviewView = view.findViewById(R.id.tv_star_review);
    emotionReviewLayout = view.findViewById(R.id.ll_emotion_review);
    tipView = view.findViewById(R.id.tv_tip);
    tipIcon = view.findViewById(R.id.iv_tip);
    readRuleView = view.findViewById(R.id.read_review_rule);
    bindListeners();
  }

  private void bindListeners() {
    readRuleView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.isEmpty(reviewRuleUrl)) {
          return;
        }
        // The browser screen receives the URL under BrowserActivity.URL_KEY and is started from
        // this view's context.
        Intent intent = new Intent(getContext(), BrowserActivity.class);
        intent.putExtra(BrowserActivity.URL_KEY, reviewRuleUrl);
        getContext().startActivity(intent);
      }
    });
  }

  /**
   * Hides both review entries. A click listener set by an earlier showWaitTip stays on
   * the hidden view.
   */
  public void showTodayAuditTip(String text) {
    // Makes the whole panel visible, since it may have been hidden before.
    setVisibility(View.VISIBLE);
    starReviewView.setVisibility(View.GONE);
    emotionReviewLayout.setVisibility(View.GONE);
    tipIcon.setImageResource(R.drawable.review_complete);
    titleView.setText(text);
    tipView.setText("恭喜成为审核官");
  }

  /**
   * Unlike showTodayAuditTip, this shows the star review entry and routes its clicks to this view.
   */
  public void showWaitTip(String text) {
    setVisibility(View.VISIBLE);
    starReviewView.setVisibility(View.VISIBLE);
    emotionReviewLayout.setVisibility(View.GONE);
    tipIcon.setImageResource(R.drawable.review_complete);
    titleView.setText(text);
    tipView.setText("恭喜成为审核官");
    // Registering this view as the entry's listener sends its clicks to onClick below, which
    // forwards them only when a GuideListener is set.
    starReviewView.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // This class only registers itself on the star review entry; the read-rule link has its own
    // listener, so other ids fall to default.
    switch (view.getId()) {
      case R.id.tv_star_review:
        if (guideListener != null) {
          guideListener.onGuideClick();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Null is allowed; star review clicks are then ignored.
   */
  public void setGuideListener(GuideListener listener) {
    this.guideListener = listener;
  }

  public void setReviewRuleUrl(String reviewRuleUrl) {
    this.reviewRuleUrl = reviewRuleUrl;
  }

  public interface GuideListener {
    void onGuideClick();
  }
}
