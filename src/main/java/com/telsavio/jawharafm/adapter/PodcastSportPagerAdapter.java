/*
 * A pager with one tab: getItem returns a new radio sport fragment for every position, and the
 * count and title come from titles.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.PodcastSportFragment_radio;

/**
 * Tabs of the sport podcasts.
 */
public class PodcastSportPagerAdapter extends FragmentPagerAdapter {

    /**
     * The length of this array is the tab count, here 1. Added entries would repeat the radio
     * sport page.
     */
    private final String[] titles = { "Radio sport" };

    public PodcastSportPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new PodcastSportFragment_radio();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
