package com.veltenor.note.ui.train.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters a reviewer may guard: those pending, those guarded, and the others the user may apply for.
 */
public class ReviewStar {

    public List<ReviewRecord.StarBean> pendingFriends;
    public List<ReviewRecord.StarBean> guardFriends;
    public List<ReviewRecord.StarBean> showFriends;

    /**
     * The characters shown in the review panel: the pending ones, the guarded ones, then those the user may apply for.
     */
    public List<ReviewRecord.StarBean> getShowFriends() {
        List<ReviewRecord.StarBean> list = new ArrayList<>();
        if (pendingFriends != null) list.addAll(pendingFriends);
        if (guardFriends != null) list.addAll(guardFriends);
        if (showFriends != null) list.addAll(showFriends);
        return list;
    }
}
