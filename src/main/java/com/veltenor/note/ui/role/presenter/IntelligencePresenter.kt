/*
 * Loads role intelligence for one star, optionally removes roles the user already holds as stars,
 * then hands the list to the attached view. Failures are only logged, so the view is not told.
 */
package com.veltenor.note.ui.role.presenter

import com.veltenor.note.helper.ManagerHolder
import com.veltenor.note.helper.UserSession
import com.veltenor.note.library.base.MvpBasePresenter
import com.veltenor.note.library.utils.LogUtils
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.table.UStar
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper
import com.veltenor.note.ui.role.contract.IntelligenceContract
import io.reactivex.disposables.Disposable

class IntelligencePresenter : MvpBasePresenter<IntelligenceContract.IView>(), IntelligenceContract.IPresenter {
    /**
     * isDDAI turns the star filtering on, and isGroupChat picks which repository list is used:
     * recorded role stars or all role stars.
     */
    override fun loadIntelligenceRoles(starId: Int, isDDAI: Boolean, isGroupChat: Boolean) {
        RetrofitClient.getInstance().apiService.getRoleIntelligence(starId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : HttpResultObserver<RoleIntelligenceWrapper?>() {
                    override fun onFailure(msg: String) {
                        LogUtils.d("RoleInfoPresenter", "onFailure:$msg")
                    }

                    override fun onSuccess(roleIntelligenceWrapper: RoleIntelligenceWrapper?) {
                        // A null wrapper or null roles returns without calling the view, so the
                        // view keeps whatever it showed before.
                        if (roleIntelligenceWrapper == null || roleIntelligenceWrapper.roles == null) {
                            return
                        }
                        // The roles are copied into a new ArrayList, so removals change only this
                        // copy and not the wrapper's roles.
                        val list: MutableList<RoleIntelligenceWrapper.RoleIntelligence> = ArrayList(roleIntelligenceWrapper.roles)
                        if (isDDAI) {
                            // Drop roles whose id matches one of the user's stars
                            val list1: List<UStar> = if (isGroupChat) {
                                ManagerHolder.getStarRepository().listRoleStarsRecorded(UserSession.getUserId())
                            } else {
                                ManagerHolder.getStarRepository().listRoleStars(UserSession.getUserId())
                            }
                            if (!list1.isEmpty()) {
                                var i = list1.size
                                while (i-- > 0) {
                                    val value: UStar = list1[i]
                                    var j = list.size
                                    // Walking j downward means a removal shifts only entries
                                    // already visited, so none is skipped. For roleIds [5,7,5] and
                                    // star value 5, j=2 removes one, j=1 keeps 7 and j=0 removes
                                    // the other, which leaves [7].
                                    while (j-- > 0) {
                                        if (value.getValue() == list[j].roleId) {
                                            list.removeAt(j)
                                        }
                                    }
                                }
                            }
                        }
                        // The list is dropped if the view detached while the request was in
                        // flight.
                        if (isViewAttached()) {
                            getView().showIntelligenceRoles(list)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {}
                })
    }
}
