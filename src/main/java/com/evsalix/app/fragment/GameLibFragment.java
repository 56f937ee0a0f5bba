/*
 * Shows the game library as a search bar above a tabbed pager with one CategoryGameFragment per
 * game label. Labels are loaded on each resume. onGameLabels puts an "all" entry first and sends
 * message 1 to GameLibHandler, which builds the pager and custom tab views the first time and only
 * refreshes them afterwards. A category's games load when the pager settles on a new page, using
 * that page's label id, and the search bar opens SearchActivity for the current tab's label.
 */
package com.evsalix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.app.activity.SearchActivity;
import com.evsalix.app.adapter.GamePagerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.callback.GameLabelCallback;
import com.evsalix.app.presenter.GameLabelPresenter;
import com.evsalix.gamelib.util.NetworkUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏库
 */

public class GameLibFragment extends BaseFragment<GameLabelPresenter> implements
                                                                      GameLabelCallback.Callback {

  private TabLayout tabLayout;
  private ViewPager viewPager;
  private LinearLayout searchLayout;
  private LinearLayout contentLayout;

  private GamePagerAdapter pagerAdapter;
  private List<Fragment> categoryFragments = new ArrayList<>();
  private List<GameLabelInfo> labels = new ArrayList<>();

  /**
   * The last page the pager settled on; it starts at -1 so that the first settle, at page 0, also
   * triggers a load.
   */
  private int lastPosition = -1;
  /**
   * Set only during the first pager build, so createTabView gives tab 0 the selected style then.
   */
  private boolean customTabsShown = false;

  /**
   * Reaches the fragment through WeakRefHandler, so a queued message does not hold the fragment
   * itself.
   */
  private GameLibHandler handler = new GameLibHandler(this);

  @Override
  protected GameLabelPresenter createPresenter() {
    return new GameLabelPresenter();
  }

  @Override
  public void onDataLoaded() {

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_game, container, false);
    }
    // Dismissed by onGameLabels once the labels arrive.
    showLoading(false);
    this.initView();
    this.bindListeners();
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Labels reload on every resume; after the first build each result goes through the handler's
    // refresh branch.
    presenter.loadLabels();
  }

  @Override
  protected void initView() {
    tabLayout = rootView.findViewById(R.id.tab_game);
    viewPager = rootView.findViewById(R.id.vp_game_lib);
    contentLayout = rootView.findViewById(R.id.ll_game_content);
    searchLayout = rootView.findViewById(R.id.ll_game_search);
  }

  private View createTabView(int position) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.text_tab, null);
    TextView tabTextView = view.findViewById(R.id.tv_tab);
    tabTextView.setText(labels.get(position).getName());
    // On the first build tab 0 is the initial selection, so it gets the selected style here; tab
    // views rebuilt later keep the style set in the layout.
    if (customTabsShown && position == 0) {
      tabTextView.setTextAppearance(getActivity(), R.style.TabLayoutTextStyle);
    }
    return view;
  }

  private void bindListeners() {
    searchLayout.setOnClickListener(this::onSearchClick);
    viewPager.setCurrentItem(0);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 in both units means the pager has settled on position, and comparing with
        // lastPosition stops a reload on every settled frame; swiping from page 0 to page 2 loads
        // labels[2]'s id once.
        if (positionOffset == 0 && positionOffsetPixels == 0) {
          if (lastPosition != position) {
            // Relies on every entry in categoryFragments being a CategoryGameFragment, which the
            // handler creates.
            CategoryGameFragment fragment =
                (CategoryGameFragment) categoryFragments.get(position);
            fragment.loadGames(labels.get(position).getId());
          }
          lastPosition = position;
        }
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        View view = tab.getCustomView();
        if (view != null) {
          // The style changes only when the custom view itself is a TextView.
          if (view instanceof TextView) {
            ((TextView) view).setTextAppearance(getActivity(), R.style.TabLayoutTextStyle);
          }
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        View v = tab.getCustomView();
        if (v != null) {
          if (v instanceof TextView) {
            ((TextView) v).setTextAppearance(getActivity(), R.style.TabLayoutNormalStyle);
          }
        }
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * 搜索框点击监听
   */
  private void onSearchClick(View view) {
    // Skipped until labels have loaded, so labels.get never runs on an empty list; the current
    // pager index picks the label id passed to the search.
    if (!labels.isEmpty()) {
      Intent intent = new Intent(getContext(), SearchActivity.class);
      intent.putExtra("labelId", labels.get(viewPager.getCurrentItem()).getId());
      context.startActivity(intent);
    }
  }

  @Override
  public void onGameLabels(List<GameLabelInfo> gameLabels) {
    dismissLoading();
    hideReloadView();
    contentLayout.setVisibility(View.VISIBLE);
    labels.clear();
    // This extra first label shifts the server labels by one, so pager position i maps to
    // labels[i] and page 0 is this entry.
    GameLabelInfo label = new GameLabelInfo();
    label.setName("全部");
    labels.add(label);
    labels.addAll(gameLabels);
    handler.sendEmptyMessage(1);
  }

  @Override
  public void showError(String error) {
    // A timeout only shows a toast; otherwise the content is hidden behind a reload view only when
    // the network is down, and reloading repeats loadLabels with a loading view.
    if (error.contains("java.net.SocketTimeoutException")) {
      ToastUtils.showShort(getActivity(), "连接超时");
    } else {
      if(!NetworkUtil.isNetworkAvailable(getActivity())) {
        contentLayout.setVisibility(View.GONE);
        initReloadView();
        setReloadListener(new ReloadListener() {
          @Override
          public void reload() {
            presenter.loadLabels();
            showLoading(false);
          }
        });
      }
    }
  }

  /**
   * 使用静态内部类持有外部类引用
   */
  private static class GameLibHandler extends WeakRefHandler<GameLibFragment> {

    public GameLibHandler(GameLibFragment libFragment) {
      super(libFragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // When target.get() returns null, the message is ignored.
      GameLibFragment libFragment = target.get();
      if (libFragment != null) {
        if (msg.what == 1) {
          // First build: one CategoryGameFragment per label, a new adapter, and a custom view for
          // every tab, set after setupWithViewPager has created the tabs.
          if (libFragment.pagerAdapter == null) {
            libFragment.customTabsShown = true;
            for (int i = 0; i < libFragment.labels.size(); i++) {
              CategoryGameFragment fragment = new CategoryGameFragment();
              libFragment.categoryFragments.add(fragment);
            }
            //避免重复创建adapter
            libFragment.pagerAdapter = new GamePagerAdapter(libFragment.getFragmentManager(), libFragment.getContext(),
                libFragment.categoryFragments, libFragment.labels);
            libFragment.viewPager.setAdapter(libFragment.pagerAdapter);
            libFragment.tabLayout.setupWithViewPager(libFragment.viewPager);
            for (int i = 0; i < libFragment.tabLayout.getTabCount(); i++) {
              TabLayout.Tab tab = libFragment.tabLayout.getTabAt(i);
              if (tab != null) {
                tab.setCustomView(libFragment.createTabView(i));
              }
            }
          } else {
            // Later label loads reuse the existing fragments and adapter, notify the adapter, and
            // replace every tab's custom view with the current label names.
            libFragment.customTabsShown = false;
            libFragment.pagerAdapter.notifyDataSetChanged();
            for (int i = 0; i < libFragment.tabLayout.getTabCount(); i++) {
              TabLayout.Tab tab = libFragment.tabLayout.getTabAt(i);
              if (tab != null) {
                tab.setCustomView(libFragment.createTabView(i));
              }
            }
          }
        }
      }
    }
  }
}
