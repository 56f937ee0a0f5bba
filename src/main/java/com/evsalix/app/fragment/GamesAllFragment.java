/*
 * Shows one game label's page. The page has a picture-and-game pager that loops and advances every
 * five seconds, an activities banner that is only requested for one label name, and a list of
 * launchable games with pull-to-refresh and load-more. setGameLabel starts the loading through the
 * presenter, which answers through the contract callbacks below. A Timer sends tick messages to a
 * PageHandler, which rebuilds the inner page fragments and moves the pager forward. Running a game
 * stores the chosen uuid and list index, and the later run-params and start-game callbacks read
 * them back to build the start parameters.
 */
package com.evsalix.app.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.R;
import com.evsalix.app.contract.GamesAllContract;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.adapter.ActivitiesBannerHolder;
import com.evsalix.app.adapter.GamesAdapter;
import com.evsalix.app.adapter.GamesPagerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.ActivitiesInfo;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.GamesAllInfo;
import com.evsalix.app.bean.PicAndGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.widget.JudgeNestScrollView;
import com.evsalix.app.widget.LoopViewPager;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.FixedSpeedScroller;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.ClickGuard;
import com.evsalix.gamelib.util.DeviceUtils;
import com.evsalix.gamelib.util.WeakHandler;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.zhpan.bannerview.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the View of the games contract and as the click listener of the back-to-top button;
 * every presenter call casts the base presenter to GamesAllPresenter, which newPresenter supplies.
 */
public class GamesAllFragment extends BaseFragment implements View.OnClickListener, GamesAllContract.View {

    private static final String TAG = GamesAllFragment.class.getSimpleName();

    private RemotePullFreshLayout pullFreshLayout;
    private JudgeNestScrollView scrollView;
    private LoopViewPager viewPager;
    private BannerViewPager<ActivitiesInfo, ActivitiesBannerHolder> bannerViewPager;
    private LinearLayout discountLayout;
    private TextView limitTitleView;
    private TextView allGamesTitleView;
    private RecyclerView limitRecyclerView;
    private RecyclerView gamesRecyclerView;
    private ImageView toTopImageView;
    /**
     * Rebuilt from scratch by refreshPages, with one GamesInsideFragment for each picture-and-game
     * item, in list order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private GamesPagerAdapter pagerAdapter;
    private List<PicAndGameInfo> picAndGameList = new ArrayList<>();
    private List<GamesAllInfo> gamesList = new ArrayList<>();
    private GamesAdapter gamesAdapter;
    /**
     * Timer and task are created together in startAutoScroll and nulled together in
     * stopAutoScroll, so a null timer means auto-scroll is off.
     */
    private Timer timer;
    private TimerTask timerTask;
    private PageHandler handler = new PageHandler(this);
    private GameLabelInfo gameLabel;
    private int labelId;
    /**
     * Holds -1 until a game is run; after that it indexes gamesList for the game name when the
     * run-params or start-game response arrives.
     */
    private int selectedGameIndex = -1;
    private int limitPendingIndex = -1;
    private String selectedGameUuid;
    /**
     * Only the tick handler writes this; it holds the pager item reached after the last automatic
     * step.
     */
    private int currentPageIndex = -1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads its views from rootView, and initListeners needs the gamesAdapter that
        // initViews creates, so these three steps must stay in this order.
        rootView = inflater.inflate(R.layout.fragment_games_all, container, false);
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Calling this repeatedly from resume, from the visibility hint and after pages load does
        // no harm, because startAutoScroll returns at once while a timer exists.
        startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopAutoScroll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    protected void initViews() {
        pullFreshLayout = rootView.findViewById(R.id.pfl_games_all);
        scrollView = rootView.findViewById(R.id.scroll_games_all);
        viewPager = rootView.findViewById(R.id.vp_games_all);
        bannerViewPager = rootView.findViewById(R.id.banner_games_all);
        discountLayout = rootView.findViewById(R.id.ll_games_all_discount);
        limitTitleView = rootView.findViewById(R.id.tv_games_all_limit);
        allGamesTitleView = rootView.findViewById(R.id.tv_games_all);
        limitRecyclerView = rootView.findViewById(R.id.rv_games_all_limit);
        gamesRecyclerView = rootView.findViewById(R.id.rv_games_all);
        toTopImageView = rootView.findViewById(R.id.iv_games_all_totop);

        // The base class may leave context null at this point, and it must be set before the
        // adapter and layout manager are built with it.
        if (context == null) {
            context = getContext();
        }
        gamesAdapter = new GamesAdapter(context, gamesList);
        gamesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        gamesRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 13));
        gamesRecyclerView.setAdapter(gamesAdapter);

        // Swap the ViewPager's scroller via reflection to control the page switch duration
        try {
            // mScroller is a private field of the support ViewPager; if the lookup or assignment
            // throws, the exception is swallowed and the pager keeps its default scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, mScroller);
            mScroller.setScrollDuration(300);
        }catch (Exception e){

        }
    }

    private void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every selection, whether from a swipe or from an auto-scroll tick, rebuilds all
                // the inner fragments through refreshPages.
                Log.i(TAG, "onPageSelected:第" + position + "页");
                refreshPages();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i(TAG, "onPageScrollStateChanged");
            }
        });

        viewPager.setOnTouchViewListener(new LoopViewPager.OnTouchViewListener() {
                    @Override
                    public void onTouchEnd() {
                        // Stopping and then starting creates a new Timer and task, so the next
                        // automatic step comes a full five seconds after the finger lifts and not
                        // on the old schedule.
                        handler.removeCallbacks(timerTask);

                        stopAutoScroll();
                        startAutoScroll();
                    }

                    @Override
                    public void onTouchStart() {
                        // The timer stays cancelled for the whole drag, so no tick can move the
                        // page under the user's finger.
                        handler.removeCallbacks(timerTask);

                        stopAutoScroll();
                    }
                });

        pullFreshLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            // A refresh always requests activities, whatever the label, and then the first games
            // page for the current labelId; the picture pages are not requested again.
            @Override
            public void onRefresh() {
                ((com.evsalix.app.presenter.GamesAllPresenter) presenter).resetGames();
                ((com.evsalix.app.presenter.GamesAllPresenter) presenter).requestActivities();
                ((com.evsalix.app.presenter.GamesAllPresenter) presenter).requestGames(labelId);
            }

            @Override
            public void onLoadMore() {
                ((com.evsalix.app.presenter.GamesAllPresenter) presenter).loadMoreGames();
            }
        });

        scrollView.setOnScrollViewListener(new JudgeNestScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(JudgeNestScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The button stays hidden while any part of the pager shows inside the scroll
                // view's hit rect, and appears once the pager has scrolled fully out of view.
                Rect rect = new Rect();
                scrollView.getHitRect(rect);
                if (viewPager.getLocalVisibleRect(rect)) {
                    toTopImageView.setVisibility(View.GONE);
                } else {
                    toTopImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        toTopImageView.setOnClickListener(this);

        gamesAdapter.setOnGameRunListener(new GamesAdapter.OnGameRunListener() {
            @Override
            public void runGame(int position, String gameName) {
                // position indexes gamesList directly, so the adapter's rows must match this list;
                // the run-params request goes out before the uuid and index are stored, which is
                // safe only because its callback arrives later.
                if (gamesList != null) {
                    showLoading(false);
                    ((com.evsalix.app.presenter.GamesAllPresenter) presenter).requestRunParams(gamesList.get(position).getUuid());

                    // The uuid and position are kept because onRunParamsLoaded and
                    // onStartGameResult read the game name through selectedGameIndex. That index
                    // must still be valid in gamesList when the response arrives.
                    selectedGameUuid = gamesList.get(position).getUuid();
                    selectedGameIndex = position;
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("game_ID", gamesList.get(position).getUuid());
                    properties.put("game_name", gamesList.get(position).getName());
                    if (gameLabel != null) {
                        properties.put("game_type", gameLabel.getName());
                        properties.put("page_name", gameLabel.getName());
                    }
                    // The rank is 1-based, so the first row, position 0, is reported as 1.
                    properties.put("resource_rank", position + 1);
                    AnalysysAgent.track(context, "game_run", properties);
                }
            }
        });
    }

    /**
     * gameLabel must be non-null, and the presenter and views must already exist, because its id
     * and name are read and the banner may be touched right away; the picture pages are requested
     * with an empty second argument.
     */
    public void setGameLabel(GameLabelInfo gameLabel) {
        this.gameLabel = gameLabel;
        labelId = gameLabel.getId();
        if (context == null) {
            context = getContext();
        }
        if (context != null) {
            AnalysysAgent.pageView(context, gameLabel.getName());
        }
        // The banner is shown and activities requested only when the label name equals this fixed
        // string; for any other label the banner keeps the visibility it already has.
        if (gameLabel.getName().equals("全部游戏")) {
            bannerViewPager.setVisibility(View.VISIBLE);
            ((com.evsalix.app.presenter.GamesAllPresenter) presenter).requestActivities();
        }
        ((com.evsalix.app.presenter.GamesAllPresenter) presenter).requestGames(labelId);
        ((com.evsalix.app.presenter.GamesAllPresenter) presenter).requestPicAndGames(labelId, "");
    }

    /**
     * The first tick comes 5000 ms after scheduling and then every 5000 ms. The TimerTask runs on
     * the Timer's own thread and only sends message 0, so all pager work happens in PageHandler.
     */
    private void startAutoScroll() {
        if (timer == null) {
            timer = new Timer();
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
            }

            if (timer != null && timerTask != null)
                timer.schedule(timerTask, 5000, 5000);
        }
    }

    /**
     * Both objects are nulled after cancelling because a cancelled Timer or TimerTask cannot be
     * scheduled again; startAutoScroll relies on the nulls to build fresh ones.
     */
    private void stopAutoScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    protected com.evsalix.app.presenter.GamesAllPresenter newPresenter() {
        return new com.evsalix.app.presenter.GamesAllPresenter();
    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public void onActivitiesLoaded(int code, String message, List<ActivitiesInfo> data) {
        // A nonzero code or null data leaves the banner as it was, and an empty list hides it; one
        // item gets a banner that does not loop and has no interval, while more items loop with an
        // interval of 300. Auto-play is off in both cases.
        if (code == 0 && data != null) {
            if (data.size() > 0) {
                if (data.size() == 1) {
                    bannerViewPager.showIndicator(true)
                            .setCanLoop(false)
                            .setAutoPlay(false)
                            .setRoundCorner(getResources().getDimensionPixelSize(R.dimen.dp_32))
                            .setIndicatorColor(Color.parseColor("#80e5e5e5"),Color.parseColor("#ffffff"))
                            .setIndicatorRadius(getResources().getDimensionPixelSize(R.dimen.dp_3))
                            .setHolderCreator(ActivitiesBannerHolder::new)
                            .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                                @Override
                                public void onPageClick(int position) {

                                }
                            })
                            .create(data);
                }else {
                    bannerViewPager.showIndicator(true)
                            .setCanLoop(true)
                            .setAutoPlay(false)
                            .setRoundCorner(getResources().getDimensionPixelSize(R.dimen.dp_32))
                            .setIndicatorColor(Color.parseColor("#80e5e5e5"),Color.parseColor("#ffffff"))
                            .setIndicatorRadius(getResources().getDimensionPixelSize(R.dimen.dp_3))
                            .setInterval(300)
                            .setHolderCreator(ActivitiesBannerHolder::new)
                            .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                                @Override
                                public void onPageClick(int position) {

                                }
                            })
                            .create(data);
                }
            } else {
                bannerViewPager.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPicAndGamesLoaded(int code, String message, List<PicAndGameInfo> data) {
        // An empty result returns early, so the pages already shown stay and no timer is started
        // for them.
        if (code == 0 && data != null) {
            if (data.size() == 0) {
                return;
            }
            this.picAndGameList = data;
            refreshPages();
            startAutoScroll();
        }
    }

    /**
     * Each call makes new GamesInsideFragment instances from picAndGameList. Once an adapter
     * exists, it gets the new list and keeps the current item. The looping or non-looping adapter
     * is picked only on the first call, by page count, and is never replaced afterwards.
     */
    private void refreshPages() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        fragments.clear();
        for (int i = 0; i < picAndGameList.size(); i++) {
            GamesInsideFragment insideFragment = new GamesInsideFragment();
            insideFragment.updateData(i, picAndGameList.get(i), gameLabel);
            fragments.add(insideFragment);
        }
        if (pagerAdapter != null) {
            pagerAdapter.setFragments(fragments);
            viewPager.setCurrentItem(viewPager.getCurrentItem(), true);
        } else {
            if (fragments.size() > 1) {
                pagerAdapter = new GamesPagerAdapter(getChildFragmentManager(), fragments, true);
                viewPager.setAdapter(pagerAdapter);
                // With 3 pages the pager starts at item 300; message 2 then moves it to 309 and
                // message 3 to 312. Every jump is a multiple of the page count, which leaves
                // plenty of items for swiping backward.
                viewPager.setCurrentItem(picAndGameList.size() * 100, false);
                handler.sendEmptyMessage(2);
            } else {
                pagerAdapter = new GamesPagerAdapter(getChildFragmentManager(), fragments, false);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onGamesLoaded(int code, String message, List<GamesAllInfo> data, int method) {
        // The refresh indicator is stopped on every result, whether it succeeds or fails, so each
        // pull ends no matter what the server returns.
        pullFreshLayout.finishRefresh();
        if (code == 0) {
            if (data != null) {
                // A method of 0 replaces the list, as on a first load or a refresh, and any other
                // value appends a further page; for example, 10 items plus a loaded page of 10
                // gives 20 rows.
                if (method == 0) {
                    gamesList.clear();
                    gamesList.addAll(data);
                } else {
                    gamesList.addAll(data);
                }

                gamesAdapter.setData(gamesList);
            } else {
                List<GamesAllInfo> list = new ArrayList<>();
                gamesAdapter.setData(list);
            }
        } else {
            // On failure the adapter shows whatever list came back, or an empty one, while
            // gamesList keeps its earlier items.
            List<GamesAllInfo> list = data == null? new ArrayList<>() : data;
            gamesAdapter.setData(list);
        }
    }

    @Override
    public void onStartGameResult(int code, String data) {
        if (code == 0) {
            // A success whose payload is null or the literal text "null" asks the presenter again
            // for the same uuid and leaves the loading view up until a later result.
            if (data != null && !data.equals("null")){
                dismissLoading();
                PYGameSDK sdkInstance = PYGameSDK.getInstance(getActivity());
                AppStartParam startParam = new AppStartParam();
                startParam.setUuid(selectedGameUuid);
                // The name comes from selectedGameIndex, which runGame stored when the launch
                // began.
                startParam.setAppName(gamesList.get(selectedGameIndex).getName());
                startParam.setCodec(GWEApplication.codec);
                sdkInstance.startGame(data, startParam);
            }else {
                ((com.evsalix.app.presenter.GamesAllPresenter) presenter).requestStartGame(selectedGameUuid);
            }
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onRunParamsLoaded(int code, RunParamsInfo data) {
        // Loading is dismissed before the code is checked, so a failed request also clears it,
        // without any further message.
        dismissLoading();

        if (code == 0) {
            AppStartParam appStartParam = new AppStartParam();
            appStartParam.setUuid(selectedGameUuid);
            appStartParam.setCodec(GWEApplication.codec);

            // When the loading list is null, hasPicture keeps the default of AppStartParam; when
            // it is non-empty, only the first URL is saved.
            if (data.getAppLoadingList() != null) {
                if (data.getAppLoadingList().size() > 0) {
                    DeviceUtils.saveLoadingPicUrl(data.getAppLoadingList().get(0).getUrl());
                    appStartParam.setHasPicture(true);
                }else {
                    appStartParam.setHasPicture(false);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("gameName", gamesList.get(selectedGameIndex).getName());
            bundle.putSerializable("startParams", appStartParam);
            bundle.putSerializable("runParamsInfo", data);
            ActivityNavigator.startActivity(context, RunGameActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_games_all_totop: {
                // Returns early when ClickGuard marks this click as fast for button id and the
                // 1000 value, so repeated taps do not queue more scrolls.
                if (ClickGuard.isFastClick(R.id.iv_games_all_totop, 1000)) {
                    return;
                }
                // The scroll to the top is posted through the page handler and runs 200 ms after
                // the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }, 200);
                break;
            }
        }
    }

    /**
     * Message 0 is the auto-scroll tick, and messages 2 and 3 move the looping pager on from its
     * first position. When getReference returns null, any message is ignored.
     */
    public static class PageHandler extends WeakHandler<GamesAllFragment> {

        public PageHandler(GamesAllFragment reference) {
            super(reference);
        }

        // 0: auto-scroll tick, 2 and 3: shift the looping pager away from its start position
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GamesAllFragment ref = getReference();
            if (ref != null) {
                switch (msg.what) {
                    case 0:
                        // A single page never advances. With more pages, for example at item 312,
                        // the pages are rebuilt, the pager moves to 313, and 313 is stored in
                        // currentPageIndex.
                        if (ref.picAndGameList.size() > 1) {
                            int itemIndex = ref.viewPager.getCurrentItem();
                            Log.i(TAG, "MyHandler 第" + itemIndex + "页");
                            ref.refreshPages();
                            ref.viewPager.setCurrentItem(itemIndex + 1);
                            ref.currentPageIndex = ref.viewPager.getCurrentItem();
                        }
                        break;
                    case 2:
                        ref.viewPager.setCurrentItem(ref.viewPager.getCurrentItem()+ref.picAndGameList.size()*3,false);
                        // The second jump is sent as its own message, so it runs in a later pass
                        // of the handler and not within this one.
                        ref.handler.sendEmptyMessage(3);
                        break;
                    case 3:
                        ref.viewPager.setCurrentItem(ref.viewPager.getCurrentItem()+ref.picAndGameList.size(),false);
                        break;
                }
            }
        }
    }

}
