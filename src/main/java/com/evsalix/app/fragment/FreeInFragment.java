/*
 * Shows one label's games in a pull-to-refresh list and starts the game the user picks. The parent
 * calls loadLabel, which asks the presenter for games, and onGamesLoaded replaces or extends the
 * list. A run tap stores runningGameUuid and selectedPosition and requests a launch.
 * onLaunchResult then either starts the game through PYGameSDK with the returned string, or
 * requests run parameters, which onRunParamsLoaded passes to RunGameActivity. Both callbacks read
 * games at selectedPosition, so they expect that entry to still be the game that was tapped.
 */
package com.evsalix.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.analysys.AnalysysAgent;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.R;
import com.evsalix.app.contract.FreeInContract;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.adapter.GamesAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.GamesAllInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.presenter.FreeInPresenter;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeInFragment extends BaseFragment implements View.OnClickListener, FreeInContract.FreeInView {

    private static final String TAG = FreeInFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private RemotePullFreshLayout refreshLayout;
    private ImageView toTopButton;

    private GamesAdapter gamesAdapter;
    /**
     * This one list instance goes to GamesAdapter here and again through setData; onGamesLoaded
     * changes it in place and never replaces it.
     */
    private List<GamesAllInfo> games = new ArrayList<>();
    /**
     * Set on each run tap and read by the launch callbacks to identify the game being started.
     */
    private String runningGameUuid;
    /**
     * Stays null until the parent calls loadLabel, and while null the game_run event carries no
     * game_type or page_name.
     */
    private GameLabelInfo selectedLabel;
    private int selectedPosition = -1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_free_in, container, false);
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.pfl_free_in);
        recyclerView = rootView.findViewById(R.id.rv_free_in);
        toTopButton = rootView.findViewById(R.id.iv_free_in_totop);

        // Falls back to getContext when context has not been set yet, so the adapter and layout
        // manager get a usable context.
        if(context == null) context = getContext();
        gamesAdapter = new GamesAdapter(context, this.games);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 13));
        recyclerView.setAdapter(gamesAdapter);
    }

    private void initListeners() {
        toTopButton.setOnClickListener(this);
        // Both pull gestures go to the presenter; onGamesLoaded ends the pull indicator whatever
        // the result.
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                ((FreeInPresenter) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((FreeInPresenter) presenter).loadMore();
            }
        });
        gamesAdapter.setOnGameRunListener(new GamesAdapter.OnGameRunListener() {
            @Override
            public void runGame(int position, String gameName) {
                if(games != null){
                    // The loading state is hidden by onLaunchResult on failure or direct start, or
                    // by onRunParamsLoaded.
                    showLoading(false);
                    ((FreeInPresenter) presenter).requestLaunch(games.get(position).getUuid());
                    runningGameUuid = games.get(position).getUuid();
                    selectedPosition = position;
                    Map<String, Object> gameRunProperties = new HashMap<>();
                    gameRunProperties.put("game_ID", games.get(position).getUuid());
                    gameRunProperties.put("game_name", games.get(position).getName());
                    if(selectedLabel != null){
                        gameRunProperties.put("game_type", selectedLabel.getName());
                        gameRunProperties.put("page_name", selectedLabel.getName());
                    }
                    // The rank is 1-based: the item at position 0 is reported as rank 1.
                    gameRunProperties.put("resource_rank", position+1);
                    AnalysysAgent.track(context, "game_run", gameRunProperties);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // show the "back to top" button once the list is scrolled past the first items
                int firstVisibleItemPosition = getFirstVisiblePosition();
                // The button appears once the first visible index is 9 or more. The NO_POSITION (-1)
                // from getFirstVisiblePosition keeps it hidden.
                if(firstVisibleItemPosition > 8){
                    toTopButton.setVisibility(View.VISIBLE);
                }else{
                    toTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The cast relies on the LinearLayoutManager set in initViews; with no manager it returns
     * NO_POSITION, which keeps the button hidden.
     */
    private int getFirstVisiblePosition(){
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(mLayoutManager != null) return mLayoutManager.findFirstVisibleItemPosition();
        return RecyclerView.NO_POSITION;
    }

    protected FreeInPresenter newPresenter() {
        return new FreeInPresenter();
    }

    /**
     * Needs a non-null label and a ready presenter; the label is stored for later analytics on run
     * taps.
     */
    public void loadLabel(GameLabelInfo labelInfo){
        ((FreeInPresenter) presenter).loadGames(labelInfo.getId());
        AnalysysAgent.pageView(context, labelInfo.getName());
        this.selectedLabel = labelInfo;
    }

    @Override
    public void lazyLoad() {

    }


    @Override
    public void onClick(View v) {
        // toTopButton is the only view registered with this listener, but the id check keeps other
        // views out.
        if(v.getId() == R.id.iv_free_in_totop){
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onGamesLoaded(int code, String codeMsg, List<GamesAllInfo> gamesAllInfos, int currentPage) {
        // Runs before the error checks so a failed load still stops the refresh or load-more
        // indicator.
        refreshLayout.finishPull();
        if(code != 0 || gamesAllInfos == null) return;
        // Page 0 means a fresh load or refresh and replaces the list; later pages append. Example:
        // page 0 with 20 games gives 20 items, then page 1 with 20 gives 40.
        if(currentPage == 0){
            this.games.clear();
            this.games.addAll(gamesAllInfos);
        }else{
            this.games.addAll(gamesAllInfos);
        }
        // Passes the same list the adapter already holds, so the call serves to refresh the
        // displayed rows.
        gamesAdapter.setData(this.games);
    }

    @Override
    public void onLaunchResult(int code, String codeMsg) {
        // A non-zero code only hides the loading state. The literal text "null" is treated the same
        // as a null reference.
        if(code != 0) hideLoading();
        if(code == 0){
            // without a usable result string, fall back to requesting run parameters
            if(codeMsg == null || codeMsg.equals("null")){
                ((FreeInPresenter) presenter).requestRunParams(runningGameUuid, games.get(selectedPosition).getFreeGame());
            }else{
                hideLoading();
                // The result string is used as the first argument to startGame, together with the
                // game's uuid, name and the app-wide codec.
                PYGameSDK pyGameSDK = PYGameSDK.getInstance(getActivity());
                com.evsalix.gamelib.bean.AppStartParam appStartParam = new com.evsalix.gamelib.bean.AppStartParam();
                appStartParam.setUuid(runningGameUuid);
                appStartParam.setAppName(games.get(selectedPosition).getName());
                appStartParam.setCodec(GWEApplication.codec);
                pyGameSDK.startGame(codeMsg, appStartParam);
            }
        }
    }

    @Override
    public void onRunParamsLoaded(int code, RunParamsInfo runParamsInfo) {
        // Loading is hidden whatever the code; a failed request only ends here, with no activity
        // started.
        hideLoading();
        if (code == 0) {
            com.evsalix.gamelib.bean.AppStartParam appStartParam = new AppStartParam();
            appStartParam.setUuid(runningGameUuid);
            appStartParam.setCodec(GWEApplication.codec);
            // The game name, start parameters, run parameters and free flag travel to
            // RunGameActivity in this bundle under fixed keys.
            Bundle bundle = new Bundle();
            bundle.putString("gameName", games.get(selectedPosition).getName());
            bundle.putSerializable("startParams", appStartParam);
            bundle.putSerializable("runParamsInfo", runParamsInfo);
            bundle.putInt("freeGame", games.get(selectedPosition).getFreeGame());
            ActivityNavigator.startActivity(context, RunGameActivity.class, bundle);
        }
    }
}
