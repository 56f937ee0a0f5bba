/*
 * Shows the games home tab: a search bar with a rotating hint, sign-in and mall buttons, and a tab
 * strip over a ViewPager with one page per game label. onCreateView inflates the layout, binds
 * views, registers a broadcast receiver and attaches listeners. Each onResume asks the presenter
 * for labels, a search hint and sometimes activities, and the presenter answers through the
 * GamesView.Callback methods below. The first successful label load builds the pages. The labels
 * and fragments lists are read by index in parallel by the page listener and the search click. The
 * receiver registered in initViews is unregistered in onDestroyView.
 */
package com.evsalix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.R;
import com.evsalix.app.contract.GamesView;
import com.evsalix.app.activity.MallActivity;
import com.evsalix.app.activity.SearchActivity;
import com.evsalix.app.activity.ShareActivity;
import com.evsalix.app.adapter.GamesPagerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ActivitiesInfo;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.RecommendHintInfo;
import com.evsalix.app.bean.SignInfo;
import com.evsalix.app.presenter.GamesPresenter;
import com.evsalix.app.util.AppState;
import com.evsalix.app.util.ClickUtils;
import com.evsalix.app.widget.BadgeView;
import com.evsalix.app.widget.BuriedImageView;
import com.evsalix.app.widget.BuriedLinearLayout;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.app.widget.NewsDialog;
import com.evsalix.app.widget.TipPopup;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ChannelUtil;
import com.evsalix.gamelib.util.DateUtil;
import com.evsalix.gamelib.util.SpUtil;
import com.evsalix.gamelib.tcp.ActivityNavigator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GamesFragment extends BaseFragment implements View.OnClickListener, GamesView.Callback {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Kept parallel to labels: fragments.get(i) is the page for labels.get(i). The page listener
     * casts by this index, and the search click reads labels at the pager's current item.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<GameLabelInfo> labels = new ArrayList<>();
    private GamesPagerAdapter pagerAdapter;

    private TextView hintText;
    private BuriedLinearLayout searchLayout;
    private BuriedImageView mallButton;
    private BuriedImageView signButton;

    /**
     * Last page the pager came to rest on. It starts at -1 so that the first rest on page 0 still
     * counts as a change and pushes its label.
     */
    private int lastPosition = -1;
    /**
     * Stays -1 until onLabelsLoaded finds a label with id 99997. That page is then a
     * ForFreeFragment and carries the badge.
     */
    private int freeTabIndex = -1;

    private static final String TAG = GamesFragment.class.getSimpleName();

    private BadgeView badgeView;

    /**
     * Set true only by the load that creates the adapter, and false on each later successful load.
     */
    private boolean labelsInitialized = false;

    /**
     * Built lazily, at most once, by showMallTipIfNeeded or by the receiver's showMallTip.
     * onHiddenChanged reuses it to show the tip again, and both onHiddenChanged and the mall click
     * dismiss it.
     */
    private TipPopup.Builder mallTip;
    private BroadcastReceiver receiver;

    @Override
    protected BasePresenter createPresenter() {
        return createGamesPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_main_game, container, false);
        initViews();
        setListeners();
        // Loading is shown before onResume triggers the loads, and onLabelsLoaded hides it.
        showLoading(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Pairs with the registerReceiver call in initViews, which runs on every onCreateView,
            // so one receiver is live per view. Nulling the field makes a second call here skip
            // the unregister.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        ((GamesPresenter) presenter).loadLabels();
        ((GamesPresenter) presenter).loadRandomHint();
        // While logged out, activities load on each resume. While logged in, the ACTIVITY_DIALOG
        // broadcast is what triggers the load.
        if (!isLoggedIn()) {
            ((GamesPresenter) presenter).loadActivities();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both the mall tip and the news dialog are shown or hidden with visibility only while
        // AppState allows the mall tip.
        if (AppState.isMallTipAllowed()) {
            if (!hidden) {
                if (mallTip != null) {
                    // The x offset is minus the tip width plus the handle_30 dimension. For a 300
                    // px tip and a 45 px dimension, xoff is -255, which shifts the popup left of
                    // the button so it hangs back under it.
                    mallTip.setText(R.string.mall_move)
                            .setPosition(2)
                            .setMargin(context.getResources().getDimensionPixelSize(R.dimen.handle_50))
                            .build().showAsDropDown(mallButton, -mallTip.getWidth() + context.getResources().getDimensionPixelSize(R.dimen.handle_30), 0);
                }
                if (newsDialog != null) {
                    if (GWEApplication.isShowNews) {
                        newsDialog.showNews();
                    }
                }
            } else {
                if (mallTip != null) {
                    mallTip.dismiss();
                }
                if (newsDialog != null) {
                    newsDialog.hideNews();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        signButton = rootView.findViewById(R.id.iv_games_sign);
        signButton.setBtnName("签到");
        signButton.setPageName("游戏页");

        searchLayout = rootView.findViewById(R.id.ll_games_search);
        searchLayout.setBtnName("搜索");
        searchLayout.setPageName("游戏页");

        mallButton = rootView.findViewById(R.id.iv_games_mall);
        mallButton.setBtnName("商城");
        mallButton.setPageName("游戏页");

        hintText = rootView.findViewById(R.id.tv_games_hint);

        tabLayout = rootView.findViewById(R.id.tab_games);
        viewPager = rootView.findViewById(R.id.vp_games);

        // Created here but attached to a tab only once onLabelsLoaded knows the free tab's index.
        badgeView = new BadgeView(getActivity());

        // Needed before the receiver registration and the tip builders below, which all use
        // context.
        if (context == null)
            context = getContext();

        // Posted to the button's message queue, so the popup is anchored only after the button has
        // been attached and laid out.
        mallButton.post(this::showMallTipIfNeeded);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Objects.equals tolerates an intent whose action is null.
                if (Objects.equals(intent.getAction(), "ACTIVITY_DIALOG")) {
                    if (isLoggedIn()) {
                        ((GamesPresenter) presenter).loadActivities();
                    }
                } else if (Objects.equals(intent.getAction(), "FROMFLOAT")) {
                    // Shows the tip from the float path and resets the float-tip flag to false.
                    mallButton.post(() -> showMallTip());
                    AppState.setFloatTipShown(false);
                }
            }

            // Unlike showMallTipIfNeeded, this does not check isMallTipShown. Like it, it builds
            // and shows the tip only when mallTip is still null.
            private void showMallTip() {
                if (!AppState.isMallTipAllowed())
                    return;
                // requireNonNull throws if the fragment is no longer attached to an activity.
                if (Objects.requireNonNull(getActivity()).isFinishing())
                    return;
                if (mallTip == null) {
                    mallTip = new TipPopup.Builder(GamesFragment.this.context);
                    mallTip.setText(R.string.mall_move)
                            .setPosition(2)
                            .setMargin(GamesFragment.this.context.getResources().getDimensionPixelSize(R.dimen.handle_50))
                            .build().showAsDropDown(mallButton, -mallTip.getWidth() + GamesFragment.this.context.getResources().getDimensionPixelSize(R.dimen.handle_30), 0);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTIVITY_DIALOG");
        intentFilter.addAction("FROMFLOAT");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Shows the tip at most once per fragment. It returns when the shown flag is set by opening
     * the mall, when tips are not allowed, or when the activity is finishing.
     */
    private void showMallTipIfNeeded() {
        if (AppState.isMallTipShown())
            return;
        if (!AppState.isMallTipAllowed())
            return;
        if (Objects.requireNonNull(getActivity()).isFinishing())
            return;
        if (mallTip == null) {
            mallTip = new TipPopup.Builder(context);
            mallTip.setText(R.string.mall_move)
                    .setPosition(2)
                    .setMargin(context.getResources().getDimensionPixelSize(R.dimen.handle_50))
                    .build().showAsDropDown(mallButton, -mallTip.getWidth() + context.getResources().getDimensionPixelSize(R.dimen.handle_30), 0);
        }
    }

    private void setListeners() {
        signButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        mallButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset in both float and pixels means the pager is at rest exactly on
                // position. Swiping from page 0 to page 1 gives a final callback of (1, 0, 0);
                // since lastPosition is 0, page 1 gets labels.get(1), and further resting
                // callbacks on page 1 do nothing.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    if (lastPosition != position) {
                        // Casting by index relies on onLabelsLoaded placing the single
                        // ForFreeFragment at freeTabIndex and a GamesAllFragment everywhere else.
                        if (position == freeTabIndex) {
                            ((ForFreeFragment) fragments.get(position)).onPageShown();
                        } else {
                            ((GamesAllFragment) fragments.get(position)).setGameLabel(labels.get(position));
                        }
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

        // Two channels hide the sign button, and the restricted channel also disables the mall
        // button.
        if (ChannelUtil.getChannel(context).equals(AppConfig.CHANNEL_HIDE_SIGN)
                || ChannelUtil.getChannel(context).equals(AppConfig.CHANNEL_RESTRICTED)) {
            signButton.setVisibility(View.GONE);
        }

        if (ChannelUtil.getChannel(context).equals(AppConfig.CHANNEL_RESTRICTED)) {
            // Runs after setOnClickListener, which makes a view clickable, so this false value is
            // the one that stays.
            mallButton.setClickable(false);
        }
    }

    // 实例化presenter
    protected GamesPresenter createGamesPresenter() {
        return new GamesPresenter();
    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onClick(View v) {
        Bundle b;
        switch (v.getId()) {
            case R.id.iv_games_sign:
                // The click is dropped when ClickUtils treats it as a repeat on this id within
                // 1000 ms.
                if (ClickUtils.isFastClick(R.id.iv_games_sign, 1000L)) {
                    break;
                }
                // When logged in, this returns instead of breaking. The loading shown here is
                // hidden by onSignResult.
                if (isLoggedIn()) {
                    // 已经登陆
                    ((GamesPresenter) presenter).requestSign();
                    ((GamesPresenter) presenter).refreshSignInfo();
                    showLoading(false);
                    return;
                }
                // 没有登陆
                b = new Bundle();
                // A logged-out user goes to login with sign_login set to 1.
                b.putInt("sign_login", 1);
                ActivityNavigator.start(context, LoginActivity.class, b);
                break;
            case R.id.iv_games_mall:
                if (ClickUtils.isFastClick(R.id.iv_games_mall, 1000L)) {
                    break;
                }
                // The mall opens before the tip is dismissed. The flag set below is what
                // showMallTipIfNeeded checks.
                ActivityNavigator.start(context, MallActivity.class, null);
                if (mallTip != null) {
                    mallTip.dismiss();
                }
                // Opening the mall dismisses the tip and sets the shown flag.
                AppState.setMallTipShown(true);
                break;
            case R.id.ll_games_search:
                if (ClickUtils.isFastClick(R.id.ll_games_search, 1000L)) {
                    break;
                }
                // The search needs a label for the current page to pass its id, so it does nothing
                // while no labels are loaded.
                if (labels == null)
                    return;
                if (labels.size() <= 0)
                    return;
                b = new Bundle();
                b.putInt("labelId", labels.get(viewPager.getCurrentItem()).getId());
                b.putString("search_hint", hintText.getText().toString());
                ActivityNavigator.start(context, SearchActivity.class, b);
                break;
        }
    }

    @Override
    public void showRandomHint(int code, String msg, List<RecommendHintInfo> data) {
        if (code == 0 && data != null && data.size() > 0) {
            // Casting truncates, so the index falls in 0..size-1. With 4 hints, a random value of
            // 0.9 gives 3.6, which becomes 3.
            hintText.setText(data.get((int) (Math.random() * data.size())).getName());
        }
    }

    @Override
    public void onLabelsLoaded(int code, String msg, List<GameLabelInfo> data) {
        // Failed, null or empty results leave the existing tabs and labels untouched.
        if (code == 0 && data != null) {
            if (data.size() == 0) {
                return;
            }

            // Replaced on every successful load, but pages and tabs are built only on the first
            // load below.
            labels = data;
            // With the limit equal to the page count, every page stays alive once it has been
            // created.
            viewPager.setOffscreenPageLimit(data.size());

            if ((pagerAdapter == null)) {
                labelsInitialized = true;
            } else {
                labelsInitialized = false;
            }

            // The adapter is null only on the first successful load, so later resumes never
            // rebuild the pages.
            if (this.pagerAdapter == null) {
                // 初始化viewPager
                for (int i = 0; i < labels.size(); i++) {
                    // If several labels had this id, freeTabIndex would end on the last of them.
                    if (labels.get(i).getId() == 99997) {
                        freeTabIndex = i;
                        fragments.add(new ForFreeFragment());
                    } else {
                        fragments.add(new GamesAllFragment());
                    }
                }

                pagerAdapter = new GamesPagerAdapter(getFragmentManager(), getContext(), fragments, labels);
                viewPager.setAdapter(pagerAdapter);
                // This creates one tab per adapter page, so the loop below can index tabs and
                // labels by the same position.
                tabLayout.setupWithViewPager(viewPager);

                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(createTabView(i));
                        if (i == freeTabIndex) {
                            badgeView.setTargetView(tab.view);
                            badgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
                            badgeView.setBadgeStyle(3, Color.parseColor("#ff0000"));
                            badgeView.setBadgeCount("推荐");
                        }
                    }
                }

                // The listener keeps the pager and the tab styling in sync. Styling applies only
                // when the custom view itself is a TextView.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                        View customView = tab.getCustomView();
                        if (customView != null) {
                            if (customView instanceof TextView) {
                                TextView textView = (TextView) customView;
                                textView.setTextColor(getResources().getColor(R.color.orange_light));
                                textView.setTextAppearance(context, R.style.TabLayoutTextStyle);
                            }
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        View customView = tab.getCustomView();
                        if (customView != null) {
                            if (customView instanceof TextView) {
                                TextView textView = (TextView) customView;
                                textView.setTextColor(getResources().getColor(R.color.black_848484));
                                textView.setTextAppearance(context, R.style.TabLayoutNormalStyle);
                            }
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
        }
        hideLoading();
    }

    /**
     * Inflated without a parent. Tab 0 is styled as selected here because it is already selected
     * before the selection listener is added.
     */
    private View createTabView(int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_games, null);
        TextView tvTabTitle = view.findViewById(R.id.tv_tab_games);
        tvTabTitle.setText(labels.get(position).getName());

        if (position == 0) {
            tvTabTitle.setTextColor(getResources().getColor(R.color.orange_light));
            tvTabTitle.setTextAppearance(context, R.style.TabLayoutTextStyle);
        }

        return view;
    }

    @Override
    public void onSignResult(int code, String msg, SignInfo data) {
        // Balances the showLoading from the sign click. A successful sign opens ShareActivity with
        // home_to_sign set to 1.
        hideLoading();
        if (code == 0 && data != null) {
            Bundle b = new Bundle();
            b.putInt("home_to_sign", 1);
            ActivityNavigator.start(context, ShareActivity.class, b);
        }
    }

    /**
     * Created once in onActivitiesLoaded, and shown or hidden again by onHiddenChanged.
     */
    NewsDialog.Builder newsDialog;

    @Override
    public void onActivitiesLoaded(int code, List<ActivitiesInfo> data, int type) {
        hideLoading();
        if (data != null && data.size() > 0) {
            try {
                // The dialog shows at most once a day, judged by the stored showNewsDate. A
                // ParseException from isToday skips the dialog.
                if (!DateUtil.isToday(SpUtil.getString("showNewsDate", ""))) {
                    if (GWEApplication.isShowNews) {
                        // The dialog is only built the first time, so later activity loads do not
                        // replace its data.
                        if (newsDialog == null) {
                            newsDialog = new NewsDialog.Builder(context);
                            newsDialog.setData(data)
                                    .setOnClose(GamesFragment::saveNewsShown)
                                    .build().show();
                        }
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Close callback: true stores today's date so the dialog stays hidden for the rest of the day,
     * and false clears the date so the next load shows it again.
     */
    private static void saveNewsShown(boolean newsShown) {
        if (newsShown)
            SpUtil.putString("showNewsDate", DateUtil.today());
        else
            SpUtil.putString("showNewsDate", "");
    }
}
