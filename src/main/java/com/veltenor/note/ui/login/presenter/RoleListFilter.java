/*
 * Builds the role list shown to the user. It copies the response roles and, when filterExisting is
 * set, removes each role whose roleId matches the value of a star stored for the current user;
 * fromRecord chooses listStarsSql or listStars.
 */
package com.veltenor.note.ui.login.presenter;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

class RoleListFilter implements ObservableOnSubscribe<List<RoleIntelligenceWrapper.RoleIntelligence>> {
    final RoleIntelligenceSubscriber subscriber;
    final RoleIntelligenceWrapper wrapper;

    RoleListFilter(RoleIntelligenceSubscriber subscriber, RoleIntelligenceWrapper wrapper) {
        this.subscriber = subscriber;
        this.wrapper = wrapper;
    }

    @Override
    public void subscribe(ObservableEmitter<List<RoleIntelligenceWrapper.RoleIntelligence>> e) throws Exception {
        // Copying leaves wrapper.roles unchanged while roles are removed.
        List<RoleIntelligenceWrapper.RoleIntelligence> roles = new ArrayList<>(wrapper.roles);
        if (subscriber.filterExisting) {
            List<UStar> uStars;
            if (subscriber.fromRecord) {
                uStars = ManagerHolder.getStarRepository().listStarsSql(UserSession.getUserId());
            } else {
                uStars = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
            }
            if (uStars != null && uStars.size() > 0) {
                for (int i = uStars.size() - 1; i >= 0; i--) {
                    UStar uStar = uStars.get(i);
                    // Counting down keeps indexes valid after remove. Example: ids [3, 5, 3] and a
                    // star value 3 remove index 2 then index 0, leaving [5].
                    for (int j = roles.size() - 1; j >= 0; j--) {
                        if (uStar.getValue() == roles.get(j).roleId) {
                            roles.remove(j);
                        }
                    }
                }
            }
        }
        // Emits the single list; onComplete is not called.
        e.onNext(roles);
    }
}
