/*
 * Pages through a caller-supplied list of fragments. getCount and getItem read that list directly,
 * so the list passed to the constructor is the one the pager consults.
 */
package com.veltenor.note.ui.role.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.veltenor.note.library.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * The initial empty list is replaced by the constructor argument; a null argument would make
     * getCount throw.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public RecommendFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
