package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.evsalix.app.bean.GameLabelInfo;

import java.util.List;

/**
 * Fragment pages, either titled by labels (as GamePagerAdapter) or endless (loop): page i shows
 * fragment i % size. setFragments swaps in a new list and rebuilds every page.
 */
public class GamesPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<GameLabelInfo> labels;
    private boolean loop;

    public GamesPagerAdapter(FragmentManager fm, List<Fragment> fragments, boolean loop) {
        super(fm);
        this.fragments = fragments;
        this.loop = loop;
    }

    public GamesPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<GameLabelInfo> labels) {
        super(fm);
        this.fragments = fragments;
        this.labels = labels;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position % fragments.size());
    }

    @Override
    public int getCount() {
        return loop && !fragments.isEmpty() ? Integer.MAX_VALUE : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return labels == null ? null : labels.get(position).getName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
