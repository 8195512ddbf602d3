/*
 * Last step of the role intelligence chain: hands the filtered list to the presenter's view
 * through onRolesLoaded and drops it when no view is attached.
 */
package com.veltenor.note.ui.login.presenter;

import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;

import io.reactivex.functions.Consumer;

import java.util.List;

class RoleListConsumer implements Consumer<List<RoleIntelligenceWrapper.RoleIntelligence>> {
    final RoleIntelligenceSubscriber subscriber;

    RoleListConsumer(RoleIntelligenceSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void accept(List<RoleIntelligenceWrapper.RoleIntelligence> roles) throws Exception {
        if (subscriber.presenter.isViewAttached()) {
            subscriber.presenter.getView().onRolesLoaded(roles);
        }
    }

}
