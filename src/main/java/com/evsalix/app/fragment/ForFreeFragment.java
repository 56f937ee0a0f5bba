/*
 * Shows a tab strip over a pager of game lists, one page per label fetched through the presenter.
 * onPageShown requests the labels and the free-time info. onLabelsLoaded builds one FreeInFragment
 * per label and binds pager and tabs to them. The page listener then asks the page that has
 * settled to load its own label. The fragments and labels lists are index-aligned, so pager
 * position i shows labels.get(i), and onFreeTimeLoaded may separately pop a dialog with the
 * default free time.
 */
package com.evsalix.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.analysys.AnalysysAgent;
import com.evsalix.app.R;
import com.evsalix.app.contract.FreeZoneContract;
import com.evsalix.app.adapter.GamesPagerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FreeTimeInfo;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.presenter.FreeZonePresenter;
import com.evsalix.app.util.AppState;
import com.evsalix.app.widget.FreeTimeDialog;

import java.util.ArrayList;
import java.util.List;

public class ForFreeFragment extends BaseFragment implements FreeZoneContract.FreeZoneView {

    private static final String TAG = ForFreeFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GamesPagerAdapter pagerAdapter;
    /**
     * Starts at -1 so the first settle on page 0 still counts as a change and loads it. Example:
     * settle on 0 loads label 0 and stores 0; settling on 0 again loads nothing.
     */
    private int selectedPosition = -1;

    private List<GameLabelInfo> labels = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * Goes through newPresenter so the presenter type is picked in one overridable place; the
     * casts to FreeZonePresenter below rely on that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be assigned first because initViews looks the views up on it.
        rootView = inflater.inflate(R.layout.fragment_for_free, container, false);
        initViews();
        // The listener is attached after initViews, since viewPager is still null before it.
        setupPageListener();
        return rootView;
    }

    @Override
    protected void initViews() {
        tabLayout = rootView.findViewById(R.id.tab_for_free);
        viewPager = rootView.findViewById(R.id.vp_for_free);
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // load the label's games once the page has settled on a new position
                if(positionOffset == 0 && positionOffsetPixels == 0){
                    // The cast holds because onLabelsLoaded fills fragments only with
                    // FreeInFragment, and the same position indexes both lists.
                    if(selectedPosition != position){
                        ((FreeInFragment) fragments.get(position)).loadLabel(labels.get(position));
                    }
                    selectedPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected FreeZonePresenter newPresenter() {
        return new FreeZonePresenter();
    }


    @Override
    public void lazyLoad() {
    }

    /**
     * Sends both requests every time it runs and records a page view under a fixed page name.
     */
    public void onPageShown() {
        ((FreeZonePresenter) presenter).requestLabels();
        ((FreeZonePresenter) presenter).requestFreeTime();
        AnalysysAgent.pageView(context, "免费区");
    }

    @Override
    public void onLabelsLoaded(int code, String codeMsg, List<GameLabelInfo> labelInfos) {
        // A failed request or a null list leaves the current tabs as they are.
        if(code != 0 || labelInfos == null) return;
        // An empty label list is ignored too, so a pager is never built with zero pages.
        if(labelInfos.size() == 0) return;
        labels = labelInfos;
        // The offscreen limit equals the label count, which keeps every page alive so its list
        // survives swiping away. Example: 5 labels give a limit of 5.
        viewPager.setOffscreenPageLimit(labelInfos.size());
        // Pages are created only on the first successful load; later calls update labels and the
        // offscreen limit but not the pages.
        if(pagerAdapter == null){
            for (int i = 0; i < labels.size(); i++) {
                fragments.add(new FreeInFragment());
                pagerAdapter = new GamesPagerAdapter(getFragmentManager(), getContext(), fragments, labels);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        }
    }

    @Override
    public void onFreeTimeLoaded(int code, String codeMsg, FreeTimeInfo freeTimeInfo) {
        // The dialog needs a zero code, a non-null info and AppState agreeing that the tip should
        // show.
        if(code == 0 && freeTimeInfo != null && AppState.shouldShowFreeTimeTip()){
            new FreeTimeDialog.Builder(context).setFreeGameTime(freeTimeInfo.getDefaultFreeGameTime()).create().show();
        }
    }
}
