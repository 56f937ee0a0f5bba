/*
 * Shows one label's page: a banner image above a list of games, filled by updateData, which may
 * run before the view exists and is then applied in onViewCreated. A banner tap records an
 * analytics event and opens an in-app screen, a web page or login, depending on the banner's link
 * fields. A game tap stores the chosen uuid and index and asks the presenter for run parameters.
 * onRunParamsResult then opens RunGameActivity, while onGameStartResult either requests a launch
 * token or starts the game through PYGameSDK. Saved child fragment state is discarded on both save
 * and restore.
 */
package com.evsalix.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.analysys.AnalysysAgent;
import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.R;
import com.evsalix.app.contract.GamesInsideView;
import com.evsalix.app.activity.GameDetailActivity;
import com.evsalix.app.activity.LoadUrlActivity;
import com.evsalix.app.activity.RecommendActivity;
import com.evsalix.app.activity.RunGameActivity;
import com.evsalix.app.activity.SpecialActivity;
import com.evsalix.app.adapter.GamesInsideAdapter;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.PicAndGameInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.presenter.GamesInsidePresenter;
import com.evsalix.app.widget.LoginActivity;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.util.DeviceUtils;
import com.evsalix.gamelib.util.SpUtil;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesInsideFragment extends BaseFragment implements GamesInsideView.Callback {
    private ImageView banner;
    private RecyclerView recyclerView;

    private GamesInsideAdapter adapter;

    /**
     * Stays null until updateData supplies it, and both click handlers ignore taps until then.
     */
    private PicAndGameInfo picInfo;
    private GameLabelInfo labelInfo;
    /**
     * Set on each game tap. Both result callbacks use it, and selectedIndex indexes picInfo's app
     * list when they read the game name.
     */
    private String selectedUuid;
    private List<PicAndGameInfo.AppListBean> appList = new ArrayList<>();
    private int selectedIndex = -1;

    /**
     * Used only as resource_rank in the banner analytics event.
     */
    private int rank = -1;

    private static final String TAG = GamesInsideFragment.class.getSimpleName();

    @Override
    protected BasePresenter createPresenter() {
        return createGamesInsidePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_games_inside, container, false);
        initViews();
        setupListeners();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // discard saved child fragment state
        if (savedInstanceState != null && shouldClearFragmentState()) {
            // The key is removed before super.onCreate, so child fragments are not restored from
            // the saved state.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is removed after super has written it, so the saved bundle carries no child
        // fragment state.
        super.onSaveInstanceState(outState);
        // discard saved child fragment state
        if (outState != null && shouldClearFragmentState()) {
            outState.remove("android:support:fragments");
        }
    }

    /**
     * Subclasses can return false to keep child fragment state.
     */
    protected boolean shouldClearFragmentState() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    protected void initViews() {
        banner = rootView.findViewById(R.id.iv_games_inside);
        recyclerView = rootView.findViewById(R.id.rv_games_inside);

        if (context == null)
            context = getContext();
        // The adapter starts on the empty appList and is refilled through setData.
        adapter = new GamesInsideAdapter(context, appList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 6));
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        adapter.setItemClickListener(new GamesInsideAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index, String uuid) {
                // The uuid comes from picInfo's list at the tapped index, not from the uuid
                // argument.
                if (picInfo == null)
                    return;
                showLoading(false);
                ((GamesInsidePresenter) presenter).requestRunParams(picInfo.getAppList().get(index).getUuid());
                selectedUuid = picInfo.getAppList().get(index).getUuid();
                selectedIndex = index;
            }
        });

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picInfo == null)
                    return;
                Map<String, Object> params = new HashMap<>();
                params.put("resource_type", "banner");
                params.put("resource_location", "顶部banner");
                params.put("resource_content_name", picInfo.getTitle());
                params.put("resource_content_type", "游戏推荐");
                params.put("resource_rank", rank);
                // labelInfo comes from updateData and is expected to be set together with picInfo.
                params.put("page_name", labelInfo.getName());
                AnalysysAgent.track(context, "resource_click", params);

                // Link type 1 stays in the app. Modules 1 and 2 parse gotoUrl as an integer id, so
                // Integer.parseInt throws if it is not numeric, and module 3 passes it as a game
                // uuid. Link type 2 opens a web page.
                if (picInfo.getLinkType() == 1) {
                    if (picInfo.getLinkModule() == 1) {
                        Bundle b = new Bundle();
                        b.putInt("id", Integer.parseInt(picInfo.getGotoUrl()));
                        b.putString("title", picInfo.getTitle());
                        ActivityNavigator.start(context, RecommendActivity.class, b);
                    } else if (picInfo.getLinkModule() == 2) {
                        Bundle b = new Bundle();
                        b.putInt("id", Integer.parseInt(picInfo.getGotoUrl()));
                        b.putString("title", picInfo.getTitle());
                        ActivityNavigator.start(context, SpecialActivity.class, b);
                    } else if (picInfo.getLinkModule() == 3) {
                        Bundle b = new Bundle();
                        b.putString("uuid", picInfo.getGotoUrl());
                        ActivityNavigator.start(context, GameDetailActivity.class, b);
                    }
                } else if (picInfo.getLinkType() == 2) {
                    if (ApiHttpClient.getInstance().isLogin()) {
                        Bundle b = new Bundle();
                        // For gotoUrl P, stored code C and isPhone true, the URL becomes
                        // "P?code=C&type=2". When isPhone is false, type is 4.
                        b.putString("url_web", picInfo.getGotoUrl() + "?code=" + SpUtil.getString("anyGameUserCode", "") + "&type=" + (SpUtil.getBoolean("isPhone", false) ? 2 : 4));
                        ActivityNavigator.start(context, LoadUrlActivity.class, b);
                    } else {
                        ActivityNavigator.start(context, LoginActivity.class, null);
                    }
                }
            }
        });
    }

    /**
     * The fields are stored first, so onViewCreated can apply them if the view is created later.
     * The banner and list are updated here only when a context is available.
     */
    public void updateData(int rank, PicAndGameInfo info, GameLabelInfo labelInfo) {
        this.rank = rank;
        this.picInfo = info;
        this.labelInfo = labelInfo;

        if (info != null) {
            if (context == null)
                context = getContext();
            if (context != null) {
                Glide.with(context).load(info.getImgUrl()).into(banner);
                adapter.setData(info.getAppList(), labelInfo);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reapplies the stored banner and list whenever the view is created again.
        if (picInfo != null) {
            if (context == null)
                context = getContext();
            if (context != null) {
                Glide.with(context).load(picInfo.getImgUrl()).into(banner);
                adapter.setData(picInfo.getAppList(), labelInfo);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // 实例化presenter
    protected GamesInsidePresenter createGamesInsidePresenter() {
        return new GamesInsidePresenter();
    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onGameStartResult(int code, String token) {
        if (code == 0) {
            // A null token or the literal string "null" means a launch token must be requested for
            // selectedUuid. Any other token starts the game at once.
            if (token == null || token.equals("null")) {
                ((GamesInsidePresenter) presenter).requestLaunchToken(selectedUuid);
            } else {
                // 运行游戏
                hideLoading();
                PYGameSDK sdk = PYGameSDK.getInstance(getActivity());

                // 游戏自定义需要参数
                AppStartParam p = new AppStartParam();
                p.setUuid(selectedUuid);
                // The name is taken from picInfo's list at selectedIndex, which was recorded on
                // the tap.
                p.setAppName(picInfo.getAppList().get(selectedIndex).getName());
                p.setCodec(GWEApplication.codec);

                sdk.startGame(token, p);
            }
        }
    }

    @Override
    public void onRunParamsResult(int code, RunParamsInfo info) {
        // Balances the showLoading from the game tap.
        hideLoading();
        if (code == 0) {
            // 游戏自定义需要参数
            AppStartParam p = new AppStartParam();
            p.setUuid(selectedUuid);
            p.setCodec(GWEApplication.codec);
            // A null loading list leaves setHasPicture uncalled. A non-empty list caches only its
            // first picture's URL.
            if (info.getAppLoadingList() != null) {
                if (info.getAppLoadingList().size() > 0) {
                    DeviceUtils.cacheLoadingPicture(info.getAppLoadingList().get(0).getUrl());
                    p.setHasPicture(true);
                } else {
                    p.setHasPicture(false);
                }
            }

            // RunGameActivity receives the game name, the start parameters and the full run info.
            Bundle b = new Bundle();
            b.putString("gameName", picInfo.getAppList().get(selectedIndex).getName());
            b.putSerializable("startParams", p);
            b.putSerializable("runParamsInfo", info);
            ActivityNavigator.start(context, RunGameActivity.class, b);
        }
    }
}
