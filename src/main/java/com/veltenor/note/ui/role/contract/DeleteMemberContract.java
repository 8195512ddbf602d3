/*
 * Pairs a presenter that deletes a list of UStar members with a view that receives the response
 * wrapper together with a list of stars.
 */
package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.DeleteMembersWrapper;

import java.util.List;

public class DeleteMemberContract {
    public interface IPresenter extends MvpPresenter<DeleteMemberView> {
        void deleteMembers(List<UStar> stars);
    }

    public interface DeleteMemberView extends MvpView {
        void onDeleteResult(DeleteMembersWrapper wrapper, List<UStar> deletedStars);
    }
}
