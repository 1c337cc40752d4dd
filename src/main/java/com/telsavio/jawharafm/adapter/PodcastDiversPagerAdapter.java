/*
 * Supplies six podcast tabs to a pager. getItem creates a fresh fragment for each position, and
 * getCount and getPageTitle both read titles, so the tab count is the array's length and each
 * tab's title is the entry at its index.
 */
package com.telsavio.jawharafm.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telsavio.jawharafm.fragment.tabs.PodcastDiversFragment_antenne;
import com.telsavio.jawharafm.fragment.tabs.PodcastDiversFragment_beaute;
import com.telsavio.jawharafm.fragment.tabs.PodcastDiversFragment_cinema;
import com.telsavio.jawharafm.fragment.tabs.PodcastDiversFragment_domtech;
import com.telsavio.jawharafm.fragment.tabs.PodcastDiversFragment_echri;
import com.telsavio.jawharafm.fragment.tabs.PodcastDiversFragment_millekher;

/**
 * Tabs of the miscellaneous podcasts.
 */
public class PodcastDiversPagerAdapter extends FragmentPagerAdapter {

    /**
     * Keep this in the same order as the switch cases: entry 3, "Domtech", titles the fragment of
     * case 3. Six entries make getCount return 6, so positions 0 to 5 are asked for.
     */
    private final String[] titles = { "Antenne", "Beauté", "Cinéma", "Domtech", "Echri terbe7", "Mille kher" };

    public PodcastDiversPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PodcastDiversFragment_antenne();
            case 1:
                return new PodcastDiversFragment_beaute();
            case 2:
                return new PodcastDiversFragment_cinema();
            case 3:
                return new PodcastDiversFragment_domtech();
            case 4:
                return new PodcastDiversFragment_echri();
            // Reached for position 5, and for any position outside 0 to 4.
            default:
                return new PodcastDiversFragment_millekher();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 5 throws ArrayIndexOutOfBoundsException here instead of falling
        // back the way getItem does.
        return titles[position];
    }
}
