package com.veltenor.note.ui.record.helper;

import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.ui.record.adapter.RecordAdapter;

import java.util.List;

/**
 * Works out which feed rows carry the reply and like buttons: the last message of the newest batch
 * (last positions, with a filled heart when liked), messages the user answered (interaction
 * positions) and rows that never show a heart (hidden positions).
 */
public class RecordItemHelper {

    /**
     * New messages are on their way: the rows shown so far stop being the ones to reply to.
     */
    public void markPositions(List<ChatLog> chatLogs, RecordAdapter adapter) {
        if (chatLogs == null || chatLogs.isEmpty()) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.isLastPosition(i)) {
                adapter.removeLastPosition(i);
            }
        }
    }

    /** The last message that can be replied to, past the tips that follow it, as the feed marks it when it arrives. */
    public void updateLastPositions(List<MultiItem> items, RecordAdapter adapter) {
        adapter.clearLastPositions();
        int last = items.size() - 1;
        while (last >= 0 && items.get(last).isChatLogType() && !((ChatLog) items.get(last)).canReply()) last--;
        if (last >= 0 && items.get(last).isChatLogType()) {
            adapter.addLastPosition(last);
        }
    }

    public void updateHeartPositions(List<MultiItem> items, RecordAdapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            MultiItem item = items.get(i);
            if (item.isChatLogType() && ((ChatLog) item).isLike() && adapter.isLastPosition(i)) {
                adapter.addHeartPosition(i);
            }
        }
    }

    public void updateInteractionPositions(List<MultiItem> items, RecordAdapter adapter) {
        adapter.clearInteractionPositions();
        for (int i = 0; i + 1 < items.size(); i++) {
            MultiItem next = items.get(i + 1);
            if (items.get(i).isChatLogType() && next instanceof Interaction && ((Interaction) next).needChatLog()) {
                adapter.addInteractionPosition(i);
            }
        }
    }

    public void updateReplyPositions(List<MultiItem> items, RecordAdapter adapter) {
        updateLastPositions(items, adapter);
        updateHeartPositions(items, adapter);
    }

    public void updateHiddenPositions(List<MultiItem> items, RecordAdapter adapter) {
        adapter.clearHidden();
        for (int i = 0; i < items.size(); i++) {
            MultiItem item = items.get(i);
            if (item.isChatLogType() && (item.isLoading() || ((ChatLog) item).isNoHeadReply())) {
                adapter.hidePosition(i);
            }
        }
    }
}
