/*
 * Pages a caller-supplied list of RecordTypeFragment instances through a
 * FragmentStatePagerAdapter, and reports zero pages when that list is null. getItemPosition always
 * returns POSITION_NONE, so after notifyDataSetChanged the pager treats every page as changed and
 * rebuilds it from the current list.
 */
package com.veltenor.note.ui.record.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.fragment.RecordTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeFragAdapter extends FragmentStatePagerAdapter {

    private List<RecordTypeFragment> fragments;
    private List<List<List<ISecondColumn>>> columns = new ArrayList<>();


    public RecordTypeFragAdapter(FragmentManager fm, List<RecordTypeFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own fragment instance. The pager only asks for positions below
        // getCount, so a null list never reaches this line.
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
