/*
 * Pages through a caller-supplied list of TrainAudioFragment instances, which the adapter holds by
 * reference and reads directly on each call.
 */
package com.veltenor.note.ui.train.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veltenor.note.ui.train.fragment.TrainAudioFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainAudioPagerAdapter extends FragmentPagerAdapter {

    private List<TrainAudioFragment> fragments = new ArrayList<>();

    public TrainAudioPagerAdapter(FragmentManager fm, List<TrainAudioFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager never asks getItem for a page.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
