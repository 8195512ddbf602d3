/*
 * Tests screens opened from elsewhere, each built directly from its intent. NormalH5Activity loads
 * the URL in its extra, and the test calls its chromeClient and webViewClient fields directly to
 * imitate title, progress and link events. RecordTypeIconActivity reports the tapped icon through
 * its result. GiftDetailActivity posts a DiscardGiftEvent on the default EventBus, which a
 * GiftList registered only around the click collects. setUp initialises AppUtils with the
 * application before each test.
 */
package com.veltenor.note.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.event.DiscardGiftEvent;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.ui.record.activity.GiftDetailActivity;
import com.veltenor.note.ui.record.activity.NormalH5Activity;
import com.veltenor.note.ui.record.activity.RecordTypeIconActivity;
import com.veltenor.note.ui.record.bean.GiftBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages of the bookkeeping part that other screens open: the plain H5 page, the type icon picker, a received gift. */
@RunWith(RobolectricTestRunner.class)
public class RecordPagesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen is created after AppUtils has the application.
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void h5PageLoadsTheAgreementAndHandsPhoneLinksToTheDialer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalH5Activity.class)
                .putExtra(NormalH5Activity.EXTRA_URL, "https://m.xinghe.example/article/webshow/102");
        NormalH5Activity activity = Robolectric.buildActivity(NormalH5Activity.class, intent).setup().get();
        // The web view is expected as the first child of view_normal.
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.view_normal)).getChildAt(0);
        // The shadow's last loaded URL must equal the extra, so the page loads the URL it was
        // given unchanged.
        assertEquals("https://m.xinghe.example/article/webshow/102", shadowOf(web).getLastLoadedUrl());
        com.veltenor.note.ui.common.BrowserTest.pageFillsTheWindow(activity);

        activity.chromeClient.onReceivedTitle(web, "隐私政策");
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // A title that is itself a URL does not replace the one shown before, so "隐私政策" stays.
        activity.chromeClient.onReceivedTitle(web, "https://m.xinghe.example/x");
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Returning true means the activity handles the tel: link itself. It does so by starting
        // an ACTION_VIEW intent with the same data.
        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        com.veltenor.note.ui.mine.ScreenTestSupport.tapShownToClose(activity, R.id.tv_close);
    }

    @Test
    public void h5BackButtonWalksBackThroughThePagesBeforeClosing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalH5Activity.class)
                .putExtra(NormalH5Activity.EXTRA_URL, "https://m.xinghe.example/article/webshow/103");
        NormalH5Activity activity = Robolectric.buildActivity(NormalH5Activity.class, intent).setup().get();
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.view_normal)).getChildAt(0);
        // The progress bar is expected as the web view's first child. It is shown at 40 and gone
        // at 100.
        View bar = ((ViewGroup) web).getChildAt(0);
        activity.chromeClient.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.chromeClient.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // The page and a link followed from it, as the web view's history (the shadow keeps none of its own).
        shadowOf(web).pushEntryToHistory("https://m.xinghe.example/article/webshow/103");
        shadowOf(web).pushEntryToHistory("https://m.xinghe.example/article/webshow/102");
        // With two history entries, back calls goBack once and leaves the activity open.
        activity.findViewById(R.id.tv_web_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        com.veltenor.note.ui.mine.ScreenTestSupport.tapShownToClose(activity, R.id.tv_web_back);
    }

    @Test
    public void iconPickerReturnsTheTappedIcon() {
        Activity activity = Robolectric.buildActivity(RecordTypeIconActivity.class).setup().get();
        RecyclerView icons = activity.findViewById(R.id.recyclerview);
        // The list is measured and laid out by hand at 1080 by 1920. Without a layout, the list
        // has no view holders to tap.
        icons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        icons.layout(0, 0, 1080, 1920);
        assertTrue(icons.getAdapter().getItemCount() > 1);
        // Tapping position 1 returns IMG_ID_EXTRA 2 with RESULT_OK and finishes the picker.
        icons.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra(RecordTypeIconActivity.IMG_ID_EXTRA, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discardingAGiftHandsItBackToTheList() {
        GiftBean gift = new GiftBean();
        gift.id = 7;
        gift.giftName = "玫瑰";
        gift.starName = "小明";
        gift.selfName = "我";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("gift_bean", gift);
        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        assertEquals("玫瑰", ((TextView) activity.findViewById(R.id.tv_gift_name)).getText().toString());

        GiftList list = new GiftList();
        // The subscriber is registered only around the click, and it is unregistered in finally so
        // a failure leaves nothing on the shared default bus for later tests.
        EventBus.getDefault().register(list);
        try {
            activity.findViewById(R.id.tv_discard).performClick();
            // Idles the main looper in case the event is delivered through it.
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(list);
        }
        // get(0) throws if no event arrived, and the id must be the same 7 that came in through
        // the intent.
        assertEquals(7, list.discarded.get(0).id);
        assertTrue(activity.isFinishing());
    }

    /** Stands where the gift list listens. */
    public static class GiftList {
        /**
         * Holds every DiscardGiftEvent's gift in the order the events arrive.
         */
        final List<GiftBean> discarded = new ArrayList<>();

        @Subscribe
        public void discardGift(DiscardGiftEvent event) {
            discarded.add(event.getGiftBean());
        }
    }
}
