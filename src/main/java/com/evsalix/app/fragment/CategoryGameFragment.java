/*
 * Shows one category's games in a pull-to-refresh list and launches a game when a row is tapped.
 * Pulls call the presenter, whose paged results arrive in onFindListPaged and are merged into
 * gameList, the list the adapter was built on. A tap saves the row's index and uuid and then
 * queries the game's status. onMessage then either asks for run parameters or hands the returned
 * config to the game SDK, and onRunParams opens RunGameActivity. selectedIndex and selectedUuid
 * carry the tapped game through that chain of callbacks, so a second tap before the answers arrive
 * replaces them.
 */
package com.evsalix.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.app.GWEApplication;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.adapter.LibraryAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.callback.FindGameCallback;
import com.evsalix.app.presenter.DiscoverPresenter;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类游戏Fragment
 */
public class CategoryGameFragment extends BaseFragment<DiscoverPresenter> implements
                                                                          FindGameCallback.Callback {

  private static final String TAG = "CategoryGameFragment";

  private RecyclerView recyclerView;
  private LibraryAdapter gameAdapter;
  private RemotePullFreshLayout pullLayout;
  /**
   * Given to the adapter when it is built; paged results are merged into this same list.
   */
  private List<FindListInfo> gameList = new ArrayList<>();
  private AppStartParam startParam;
  private Activity hostActivity;

  private int selectedIndex;
  private String selectedUuid;

  @Override
  protected DiscoverPresenter createPresenter() {
    return new DiscoverPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_category_game, container, false);
    this.initView();
    this.bindListeners();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void initView() {
    recyclerView = rootView.findViewById(R.id.rv_game_lib);
    pullLayout = rootView.findViewById(R.id.pfl_game_lib);
    // An activity kept from an earlier view creation is not replaced.
    if (hostActivity == null) {
      hostActivity = getActivity();
    }
    gameAdapter = new LibraryAdapter(getContext(), gameList);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(gameAdapter);
  }

  private void bindListeners() {
    pullLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
      @Override
      public void onRefresh() {
        presenter.refresh();
      }

      @Override
      public void onLoadMore() {
        presenter.reload();
      }
    });

    gameAdapter.setRunListener(this::onGameClick);
  }

  private void onGameClick(int pos, String uuid) {
    // The uuid is read from gameList at pos rather than taken from the uuid argument; the loading
    // view stays until onMessage or onRunParams dismisses it.
    if (gameList != null) {
      showLoading(false);
      presenter.queryStatus(gameList.get(pos).getUuid());
      selectedUuid = gameList.get(pos).getUuid();
      selectedIndex = pos;
    }
  }

  /**
   * The parent pager calls this with the category's label id when the pager settles on this page.
   */
  public void loadGames(int id) {
    presenter.refresh(id);
  }

  @Override
  public void onDataLoaded() {

  }

  @Override
  public void onFindListPaged(String cate, List<FindListInfo> findList, int page) {
    pullLayout.finishRefresh();
    // Page 0 replaces the list and any other page appends, so 10 items on page 0 followed by 10 on
    // page 1 give 20 rows.
    if (page == 0) {
      gameList.clear();
      gameList.addAll(findList);
    } else {
      gameList.addAll(findList);
    }
    gameAdapter.setGames(gameList);
  }

  @Override
  public void onFindList(String cate, List<FindListInfo> findList) {
    pullLayout.finishRefresh();
    // Shows findList as given and leaves gameList unchanged.
    gameAdapter.setGames(findList);
  }

  @Override
  public void onMessage(int success, String message) {
    if (success == 0) {
      // With status 0, no message or the literal text "null" means run parameters are fetched
      // next; any other message is passed to the SDK as the config for the selected game.
      if (message == null || message.equals("null")) {
        presenter.fetchRunParams(selectedUuid);
      } else {
        dismissLoading();
        PYGameSDK gameSDK = PYGameSDK.getInstance(getActivity());
        AppStartParam appStartParam = new AppStartParam();
        appStartParam.setUuid(selectedUuid);
        appStartParam.setCodec(GWEApplication.codec);
        gameSDK.fetchConfig(message, appStartParam);
      }
    } else {
      dismissLoading();
    }
  }

  @Override
  public void onRunParams(int success, RunParamsInfo runParams) {
    dismissLoading();
    if (success == 0) {
      // One AppStartParam is created on the first launch and reused afterwards, with its uuid and
      // codec overwritten each time.
      if (startParam == null) {
        startParam = new AppStartParam();
      }
      startParam.setUuid(selectedUuid);
      startParam.setCodec(GWEApplication.codec);
      Bundle bundle = new Bundle();
      // The name comes from gameList at the index saved by the last tap.
      String name = gameList.get(selectedIndex).getName();
      bundle.putString("gameName", name);
      bundle.putSerializable("startParams", startParam);
      bundle.putSerializable("runParamsInfo", runParams);
      ActivityNavigator.startActivityNewTask(context, RunGameActivity.class, bundle);
    }
  }
}
