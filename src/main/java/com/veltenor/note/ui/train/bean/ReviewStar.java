package com.veltenor.note.ui.train.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters a reviewer may guard: those pending and those guarded.
 */
public class ReviewStar {

    public List<ReviewRecord.StarBean> pendingFriends;
    public List<ReviewRecord.StarBean> guardFriends;

    /**
     * The characters shown in the review panel: the pending ones, then the guarded ones.
     */
    public List<ReviewRecord.StarBean> getShowFriends() {
        List<ReviewRecord.StarBean> list = new ArrayList<>();
        if (pendingFriends != null) list.addAll(pendingFriends);
        if (guardFriends != null) list.addAll(guardFriends);
        return list;
    }
}
