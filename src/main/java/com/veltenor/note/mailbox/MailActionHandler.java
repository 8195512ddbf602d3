/*
 * Routes taps on a mail row to the action that fits the DDPostMail. A label tap opens either the
 * received-info screen or the mail's detail web page. A next tap shows either a not-yet-due tip or
 * the express page. The fragment passed in hosts the dialogs and supplies the activity for web
 * pages. When nestedInParent is set, screens are pushed from the parent fragment instead.
 */
package com.veltenor.note.mailbox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.DDPostMail;
import com.veltenor.note.ui.mine.dialog.MailModeDialog;
import com.veltenor.note.ui.mine.fragment.ReceivedInfoFragment;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.widget.EventTracker;

import me.yokeyword.fragmentation.SupportFragment;

public class MailActionHandler {

    private BaseFragment fragment;
    private MailModeDialog dialog;

    /**
     * When true, received-info screens are started on the parent fragment rather than on this one.
     */
    private boolean nestedInParent = false;

    public MailActionHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public MailActionHandler(BaseFragment fragment, boolean nestedInParent) {
        this.fragment = fragment;
        this.nestedInParent = nestedInParent;
    }

    public void onClick(View view, DDPostMail mail) {
        if (view.getId() == R.id.tv_label) {
            if (mail.isCanTake()) {
                EventTracker.onEvent(377);
                showReceivedInfo(mail);
            } else if (mail.isEMail()) {
                EventTracker.onEvent(385);
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, mail.detail);
                WebRouter.openPage(fragment.getActivity(), "openWebPage", bundle);
            }
        } else if (view.getId() == R.id.tv_next) {
            if (mail.isWaitSign()) {
                showNotDueTip(mail);
            } else {
                openExpressPage(mail);
            }
        }
    }

    private void showReceivedInfo(DDPostMail mail) {
        // If the parent is not a SupportFragment, nothing is started.
        if (nestedInParent) {
            if (fragment.getParentFragment() instanceof SupportFragment) {
                ((SupportFragment) fragment.getParentFragment()).start(ReceivedInfoFragment.newInstance(1, mail));
            }
        } else {
            fragment.start(ReceivedInfoFragment.newInstance(1, mail));
        }
    }

    private void showNotDueTip(DDPostMail mail) {
        // available_time is in seconds, so it is multiplied by 1000 to get milliseconds; the 1000L
        // keeps the product in long arithmetic, so large timestamps do not overflow int.
        String tip = "还未到寄件人预约寄出的时间哦，" + DateUtils.format(
                mail.available_time * 1000L, "MM月dd日") + "后再来收取吧";
        TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        dialog.setMessage(tip);
        dialog.setNegativeButton("", false);
        dialog.setPositiveButton("好的", true);
        dialog.show(fragment.getChildFragmentManager(), "TipDialog");
    }


    public void openExpressPage(DDPostMail mail) {
        // Reached from the next button only when the mail is not waiting to be signed. It still
        // returns early for e-mail, takeable or returned mail, or an empty address_id, so only the
        // remaining cases open express_url.
        if (mail.isEMail() || mail.isCanTake() || mail.isWaitSign() || mail.isBack() || TextUtils.isEmpty(mail.address_id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, mail.express_url);
        WebRouter.openPage(fragment.getActivity(), "openWebPage", bundle);
    }
}
