/*
 * Stand-in for MagicIndicator (net.lucode.hackware; no registry serves it), written for this
 * project from its callers: one tab title; told when it is selected or left, and how far a swipe
 * has gone.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** {@code leavePercent} runs from 0 (still selected) to 1 (left). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** {@code enterPercent} runs from 0 (not selected) to 1 (selected). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
