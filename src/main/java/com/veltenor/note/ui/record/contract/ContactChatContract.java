/*
 * Pairs a presenter and a view for contact chat. The presenter takes a PowerLeft and an int source
 * through selectPowerLeft, and the view shows a PowerLeft or a list of DDMail.
 */
package com.veltenor.note.ui.record.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.DDMail;
import com.veltenor.note.ui.record.bean.PowerLeft;

import java.util.List;

public class ContactChatContract {

    public interface IPresenter extends MvpPresenter<ContactChatView> {
        void selectPowerLeft(PowerLeft powerleft,int from);
    }


    public interface ContactChatView extends MvpView<IPresenter> {
        void showPowerLeft(PowerLeft powerLeft);
        void showDdMails(List<DDMail> ddMails);
    }
}
