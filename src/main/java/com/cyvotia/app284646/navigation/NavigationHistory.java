package com.cyvotia.app284646.navigation;

import java.util.Stack;

/**
 * This class encapsulates inmemory navigation history.
 */
public final class NavigationHistory {
    private HistoryEntry     current;
    private final HistoryEntry sentinel;
    private Stack            stack;
    private int              maxSize;

    public NavigationHistory() {
        this.stack = new Stack();
        // Caps the current entry plus the stacked entries at 10.
        this.maxSize = 10;
        this.sentinel = new HistoryEntry();
    }

    /**
     * Makes the new entry current and pushes the previous current entry onto the stack.
     */
    public final HistoryEntry push(String url, String title, int id) {
        /*
         * Up to maxSize - 1 elements can be in the stack, the reasoning for
         * that "1 off" is because the current entry is stored in a separate
         * variable that is counted for the maximum size. So if a new page is
         * pushed, the stored current item is pushed on the stack and the new
         * item becomes current.
         */
        while ((this.stack.size() + ((this.current == null) ? 0 : 1)) >= this.maxSize) {
            // Drops the oldest entries first. For example, 9 stacked plus current gives 10, so one
            // is removed. After the push there are 9 stacked plus the new current.
            this.stack.remove(this.stack.firstElement());
        }
        HistoryEntry historyEntry = new HistoryEntry();
        historyEntry.title = title;
        historyEntry.id = id;
        historyEntry.url = url;
        if (this.current != null) {
            stack.add(this.current);
        }
        this.current = historyEntry;
        return historyEntry;
    }

    /**
     * Returns null and leaves current unchanged when the stack is empty. Otherwise the popped
     * entry replaces current.
     */
    public final HistoryEntry pop() {
        if (stack.size() == 0) {
            return null;
        }
        HistoryEntry historyEntry = (HistoryEntry) this.stack.pop();
        this.current = historyEntry;
        return this.current;
    }
}
