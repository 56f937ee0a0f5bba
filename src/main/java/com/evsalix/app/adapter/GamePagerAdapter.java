/*
 * Feeds a pager with a fixed list of fragments and takes each tab title from the GameLabelInfo at
 * the same index.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evsalix.app.bean.GameLabelInfo;

import java.util.List;

public class GamePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<GameLabelInfo> labels;

    /**
     * labels is a raw List, so it must hold GameLabelInfo objects and have at least as many
     * entries as fragments; otherwise getPageTitle fails with a cast or index error.
     */
    public GamePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List labels) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.labels = labels;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return labels.get(position).getName();
    }
}
