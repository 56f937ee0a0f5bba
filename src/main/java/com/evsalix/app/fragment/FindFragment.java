/*
 * Builds the discover screen: an image banner on top and a tabbed pager holding a hot-games and a
 * new-games child fragment. Banners are requested from BannerPresenter on each resume and each
 * pull, and onBannerList turns them into image URLs and click targets. Pull-down refreshes the
 * banners and both children, pull-up asks both children to load more, and onDataLoaded ends the
 * pull animation. When a request fails while there is no network, the content is hidden behind a
 * reload view whose action repeats the banner and child refreshes.
 */
package com.evsalix.app.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsalix.app.activity.GameDetailActivity;
import com.evsalix.app.activity.LoadUrlActivity;
import com.evsalix.app.adapter.GamePagerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.bean.BannerInfo;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.callback.BannerCallback;
import com.evsalix.app.presenter.BannerPresenter;
import com.evsalix.app.widget.BannerView;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.util.NetworkUtil;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FindFragment extends BaseFragment<BannerPresenter>
    implements ViewPager.OnPageChangeListener,
    BannerCallback.Callback{

  private TabLayout tabLayout;
  private BannerView bannerView;
  /**
   * Rebuilt by each banner result, and emptied even when the result is a failure.
   */
  private List<String> bannerImageUrls = new ArrayList<>();
  private HotFragment hotFragment;
  private LatestFragment latestFragment;
  private List<Fragment> pageFragments = new ArrayList<>();
  private List<GameLabelInfo> labels = new ArrayList<>();

  private RemotePullFreshLayout pullLayout;

  @Override
  protected BannerPresenter createPresenter() {
    return new BannerPresenter();
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull
          LayoutInflater inflater,
      @Nullable
          ViewGroup container,
      @Nullable
          Bundle savedInstanceState) {
    // An already inflated view is reused, but initView and bindListeners still run on every call.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_find, container, false);
    }
    this.initView();
    this.bindListeners();
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Auto-play resumes here and stops in onPause, so the banner does not cycle while hidden; the
    // loading view shown here is dismissed by onBannerList.
    bannerView.resumeAutoPlay();
    presenter.loadBanners();
    showLoading(false);
  }

  @Override
  public void onPause() {
    super.onPause();
    bannerView.stopAutoPlay();
  }

  @Override
  public void onDataLoaded() {
    pullLayout.finishRefresh();
  }

  @Override
  protected void initView() {
    bannerView = rootView.findViewById(R.id.vp_find_gallery);
    ViewPager viewPager = rootView.findViewById(R.id.vp_find_game);
    tabLayout = rootView.findViewById(R.id.tab_find);
    pullLayout = rootView.findViewById(R.id.pfl_find);

    hotFragment = new HotFragment();
    latestFragment = new LatestFragment();

    // The order here sets the tab order: index 0 is the hot list and index 1 the new list,
    // matching the two labels added below.
    pageFragments.add(hotFragment);
    pageFragments.add(latestFragment);

    GameLabelInfo label = new GameLabelInfo();
    label.setName("热门游戏");

    GameLabelInfo label2 = new GameLabelInfo();
    label2.setName("新游戏");

    labels.add(label);
    labels.add(label2);

    viewPager.setAdapter(
        new GamePagerAdapter(getFragmentManager(), getContext(), pageFragments, labels));
    tabLayout.setupWithViewPager(viewPager);
    // Deferred with post so the padding is applied after setupWithViewPager has created the tab
    // views.
    tabLayout.post(this::applyTabPadding);
  }

  private void applyTabPadding() {
    setTabPadding(this.tabLayout, 60, 60);
  }

  /**
   * Reads the TabLayout's private field mTabStrip by reflection to reach the row of tab views;
   * getDeclaredField looks only at the runtime class itself, and if the field is missing or cannot
   * be read, the error is printed and no tab changes.
   */
  private void setTabPadding(TabLayout tabLayout, int left, int right) {
    Class<?> tabLayoutClass = tabLayout.getClass();
    Field tabStrip = null;
    try {
      tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }

    if (tabStrip != null) {
      tabStrip.setAccessible(true);
    }

    LinearLayout llTab = null;
    try {
      if (tabStrip != null) {
        llTab = (LinearLayout) tabStrip.get(tabLayout);
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    // The dp values are converted with the system display metrics: at density 2.0, 60 dp becomes
    // 120 px.
    int dimensionLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left,
        Resources.getSystem().getDisplayMetrics());
    int dimensionRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right,
        Resources.getSystem().getDisplayMetrics());

    if (llTab != null) {
      for (int i = 0; i < llTab.getChildCount(); i++) {
        View child = llTab.getChildAt(i);
        child.setPadding(0, 0, 0, 0);

        // Width 0 with weight 1 gives each tab an equal share of the strip, with padding cleared
        // and the converted margins on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
            ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        params.leftMargin = dimensionLeft;
        params.rightMargin = dimensionRight;
        child.setLayoutParams(params);

        child.invalidate();
      }
    }
  }

  private void bindListeners() {
    pullLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
      @Override
      public void onRefresh() {
        presenter.loadBanners();
        hotFragment.refresh();
        latestFragment.refresh();
      }

      @Override
      public void onLoadMore() {
        // Pull-up also reloads the banners, not only the children's lists.
        hotFragment.loadMore();
        latestFragment.loadMore();
        presenter.loadBanners();
      }
    });
  }

  @Override
  public void onBannerList(int success, String message, List<BannerInfo> banners) {
    dismissLoading();
    hideReloadView();
    pullLayout.setVisibility(View.VISIBLE);
    pullLayout.finishRefresh();
    // Cleared before the success check, so a failed result leaves the URL list empty.
    bannerImageUrls.clear();
    if (success == 0) {
      if (banners.size() > 0) {
        for (int i = 0; i < banners.size(); i++) {
          bannerImageUrls.add(banners.get(i).getImgUrl());
        }
        if (banners.size() > 0) {
          // A single banner is shown without auto-play, while two or more rotate every 5000 ms;
          // the click listener captures this result's list, so clicks index the banners it was
          // built from.
          if (banners.size() == 1) {
            bannerView.setOnItemClickListener(pos ->
                onBannerClickFirst(banners, pos))
                .setImages(bannerImageUrls);
          } else if (banners.size() > 1) {
            bannerView.setOnItemClickListener(pos -> onBannerClickSecond(banners, pos))
                .setImages(bannerImageUrls)
                .setInterval(5 * 1000)
                .startAutoPlay();
          }
        }
      }
    }
  }

  /**
   * 轮播图点击监听
   */
  private void onBannerClickFirst(List<BannerInfo> banners, int pos){
    // Type 0 opens gotoUrl in LoadUrlActivity; any other type treats gotoUrl as a game uuid and
    // opens GameDetailActivity.
    if (banners.get(pos).getType() == 0) {
      Intent intent = new Intent(getActivity(),
          LoadUrlActivity.class);
      intent.putExtra("url_web",
          banners.get(pos).getGotoUrl());//传给子界面相应消息
      startActivity(intent);
    } else {
      Intent intent = new Intent(context, GameDetailActivity.class);
      intent.putExtra("uuid", banners.get(pos).getGotoUrl());
      context.startActivity(intent);
    }
  }

  private void onBannerClickSecond(List<BannerInfo> banners, int pos){
    // Same routing as onBannerClickFirst, used when there are several banners that auto-play.
    if (banners.get(pos).getType() == 0) {
      Intent intent = new Intent(getActivity(),
          LoadUrlActivity.class);
      intent.putExtra("url_web",
          banners.get(pos).getGotoUrl());//传给子界面相应消息
      startActivity(intent);
    } else {
      Intent intent = new Intent(context, GameDetailActivity.class);
      intent.putExtra("uuid", banners.get(pos).getGotoUrl());
      context.startActivity(intent);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Redraws the banner while the pages scroll.
    if (bannerView != null) {
      bannerView.invalidate();
    }
  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void showError(String error) {
    // A timeout only shows a toast; any other error changes the screen only when no network is
    // available, swapping the pull layout for a reload view.
    if (error.contains("java.net.SocketTimeoutException")) {
      ToastUtils.showShort(getActivity(), "连接超时");
    } else {
      if(!NetworkUtil.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
        pullLayout.setVisibility(View.GONE);
        initReloadView();
        setReloadListener(this::refreshAll);
      }
    }
  }

  private void refreshAll() {
    presenter.loadBanners();
    // The children are refreshed only once initView has created them.
    if (hotFragment != null && latestFragment != null) {
      hotFragment.refresh();
      latestFragment.refresh();
    }
    showLoading(false);
  }
}
