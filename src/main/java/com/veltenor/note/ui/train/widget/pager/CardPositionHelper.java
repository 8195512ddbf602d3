package com.veltenor.note.ui.train.widget.pager;

import java.util.List;

/**
 * Finds again, in a freshly loaded card list, the card the user had reached today (its id saved by the
 * screen). When the card is not in the pages loaded so far, it asks for the next page and says so with -1;
 * once a page brings no new cards it gives up and starts at the first card.
 */
public class CardPositionHelper<T> {

    public interface Callback<T> {

        /** The saved id was saved today. */
        boolean isToday();

        /** Load the next page; the screen calls restorePosition again when it comes (see shouldRestore). */
        void onLoadMore();

        /** The list is new each time (the saved place no longer counts). */
        boolean shouldRefresh();

        int getSavedId();

        int getId(T data);
    }

    private final List<T> list;
    private final Callback<T> callback;
    private boolean searching;
    private int searchedSize = -1;

    public CardPositionHelper(List<T> list, Callback<T> callback) {
        this.list = list;
        this.callback = callback;
    }

    /** A place was saved today. */
    public boolean isValid() {
        return callback.isToday() && callback.getSavedId() != 0;
    }

    /** A page was asked for to find the saved card; run restorePosition when it has come. */
    public boolean shouldRestore() {
        return searching;
    }

    /**
     * The index of the saved card in the list, 0 when no saved place counts, or -1 when the next page was
     * asked for.
     */
    public int restorePosition() {
        if (!isValid() || callback.shouldRefresh()) {
            return stop();
        }
        int savedId = callback.getSavedId();
        for (int i = 0; i < list.size(); i++) {
            if (callback.getId(list.get(i)) == savedId) {
                return stopAt(i);
            }
        }
        if (list.isEmpty() || list.size() == searchedSize) {
            return stop();
        }
        searching = true;
        searchedSize = list.size();
        callback.onLoadMore();
        return -1;
    }

    private int stop() {
        return stopAt(0);
    }

    private int stopAt(int index) {
        searching = false;
        searchedSize = -1;
        return index;
    }
}
