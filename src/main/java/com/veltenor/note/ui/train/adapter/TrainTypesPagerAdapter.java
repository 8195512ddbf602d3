/*
 * Pages a ViewPager through a given list of TypesFragment instances, one page per list entry in
 * list order.
 */
package com.veltenor.note.ui.train.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veltenor.note.ui.train.TypesFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainTypesPagerAdapter extends FragmentPagerAdapter {
    private List<TypesFragment> fragments = new ArrayList<>();

    public TrainTypesPagerAdapter(FragmentManager fm,List<TypesFragment> list) {
        super(fm);
        // The passed list is kept by reference and replaces the empty default; a null list gives a
        // count of 0.
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
