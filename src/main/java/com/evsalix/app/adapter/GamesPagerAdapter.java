package com.evsalix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.evsalix.app.bean.GameLabelInfo;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment pages, either titled by labels (as GamePagerAdapter) or endless (loop): page i shows
 * fragment i % size. setFragments swaps in a new list and rebuilds every page.
 */
public class GamesPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<GameLabelInfo> labels;
    private boolean loop;
    private FragmentManager fm;
    // loop: pages shown per fragment, and the pending adds/removes
    private final Map<Object, Integer> shown = new IdentityHashMap<>();
    private FragmentTransaction transaction;

    public GamesPagerAdapter(FragmentManager fm, List<Fragment> fragments, boolean loop) {
        super(fm);
        this.fm = fm;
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

    /**
     * In a loop one fragment stands at several positions (i, i + size ...) at once: it is added with its first page
     * and removed with its last.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (!loop)
            return super.instantiateItem(container, position);
        Fragment fragment = getItem(position);
        Integer pages = shown.get(fragment);
        if (pages == null)
            pending().add(container.getId(), fragment);
        shown.put(fragment, pages == null ? 1 : pages + 1);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (!loop) {
            super.destroyItem(container, position, object);
        } else if (shown.get(object) > 1) {
            shown.put(object, shown.get(object) - 1);
        } else {
            shown.remove(object);
            pending().remove((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    private FragmentTransaction pending() {
        if (transaction == null)
            transaction = fm.beginTransaction();
        return transaction;
    }
}
