/*
 * A pager with one tab: getItem returns a new Business news fragment whatever the position, and
 * getCount and getPageTitle read titles.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.PodcastJournalFragment_businessNews;

/**
 * Tabs of the news podcasts.
 */
public class PodcastJournalPagerAdapter extends FragmentPagerAdapter {

    /**
     * This single entry sets the tab count to 1. Any added entry would show the same Business news
     * page again.
     */
    private final String[] titles = { "Business news" };

    public PodcastJournalPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new PodcastJournalFragment_businessNews();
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
