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

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment pages, either titled by labels (as GamePagerAdapter) or endless (loop): page i shows
 * fragment i % size. setFragments swaps in a new list and rebuilds every page.
 */
public class GamesPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<GameLabelInfo> labels;
    private boolean loop;
    private FragmentManager fm;
    // loop: pages shown per fragment, the fragments that lost their last page, and the pending adds/removes
    private final Map<Object, Integer> shown = new IdentityHashMap<>();
    private final Set<Object> leaving = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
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
     * and removed with its last, at the end of the update, unless a page of the same update shows it again (three
     * fragments: the one leaving one end of the window enters the other).
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (!loop)
            return super.instantiateItem(container, position);
        Fragment fragment = getItem(position);
        Integer pages = shown.get(fragment);
        if (pages == null && !leaving.remove(fragment))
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
            leaving.add(object);
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        for (Object fragment : leaving)
            pending().remove((Fragment) fragment);
        leaving.clear();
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
