/*
 * Tab title for a MagicIndicator navigator. On selection and deselection it sets its text to the
 * full selected or normal colour and switches the typeface between bold and plain according to two
 * flags.
 */
package com.veltenor.note.ui.role.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Tab title whose colour follows the pager and whose text is bold or plain by selection.
 */
public class AppTabTitleView extends ColorTransitionPagerTitleView {
    /**
     * Read only when the tab is next selected, so setting it doesn't restyle the text at once.
     */
    private boolean selectedTextBold;
    private boolean normalTextBold;

    public AppTabTitleView(Context context) {
        super(context);
    }

    public void setSelectedTextBold(boolean selectedTextBold) {
        this.selectedTextBold = selectedTextBold;
    }

    public void setNormalTextBold(boolean normalTextBold) {
        this.normalTextBold = normalTextBold;
        // Applied now as well as on deselection, so an unselected tab shows the chosen weight
        // before any page change.
        setTypeface(normalTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Sets the end colour directly, so the tab shows mSelectedColor whatever the pager
        // transition left.
        setTextColor(mSelectedColor);
        setTypeface(selectedTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextColor(mNormalColor);
        setTypeface(normalTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
