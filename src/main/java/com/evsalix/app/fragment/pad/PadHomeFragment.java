/*
 * Tablet home page with three horizontal rows: top, special and recommend, all filled by
 * RecommendPresenter4. Every resume and every swipe-to-refresh calls refresh on the presenter; a
 * swipe while logged in also broadcasts REFRESH_USERINFO. onRecommendPage fills the top and
 * special rows from the same list, and onRecommendPageAppended fills the recommend row. Tapping a
 * top or special item opens PadSpecialFragment, and a recommend item opens PadRecommendFragment.
 * The two buttons open the matching "more" pages, all inside the fl_pad_home container.
 */
package com.evsalix.app.fragment.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evsalix.app.adapter.HomeRemainsAdapter;
import com.evsalix.app.adapter.HomeTopAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.callback.RecommendGridCallback;
import com.evsalix.app.presenter.RecommendPresenter4;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * onResume and the refresh listener cast the presenter field to RecommendPresenter4, so
 * newPresenter must keep returning that type.
 */
public class PadHomeFragment extends BaseFragment implements View.OnClickListener, RecommendGridCallback.Callback {

    private static final String TAG = "PadHomeFragment";

    private FrameLayout container;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView inList;
    private RecyclerView specialList;
    private RecyclerView recommendList;
    private Button specialButton;
    private Button recommendButton;

    private HomeTopAdapter inAdapter;
    private HomeRemainsAdapter specialAdapter;
    private HomeRemainsAdapter recommendAdapter;

    /**
     * These fragments are created once per initView and reused for every tap; only the Bundle
     * arguments change.
     */
    private PadSpecialFragment specialFragment;
    private PadRecommendFragment recommendFragment;
    private MoreSpecialFragment moreSpecialFragment;
    private MoreRecommendFragment moreRecommendFragment;

    /**
     * inItems and specialItems come from the same onRecommendPage result, and specialItems drops
     * the first two entries.
     */
    private List<RecommendInfo> inItems = new ArrayList<>();
    private List<RecommendInfo> specialItems = new ArrayList<>();
    private List<RecommendInfo> recommendItems = new ArrayList<>();


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_home, container, false);
        initView();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // The rows are reloaded from the first page on every resume.
        super.onResume();
        ((RecommendPresenter4) presenter).refresh();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_pad_home);
        container = rootView.findViewById(R.id.fl_pad_home);
        inList = rootView.findViewById(R.id.rv_home_in);
        specialList = rootView.findViewById(R.id.rv_home_special);
        recommendList = rootView.findViewById(R.id.rv_home_recommend);
        specialButton = rootView.findViewById(R.id.bt_home_special);
        recommendButton = rootView.findViewById(R.id.bt_home_recommend);

        specialFragment = new PadSpecialFragment();
        recommendFragment = new PadRecommendFragment();
        moreSpecialFragment = new MoreSpecialFragment();
        moreRecommendFragment = new MoreRecommendFragment();

        // Falls back to getContext() when the inherited context field is unset, before the
        // adapters and spacing need it.
        if (context == null) {
            context = getContext();
        }
        if (this.inItems == null) {
            this.inItems = new ArrayList<>();
        }
        if (this.specialItems == null) {
            this.specialItems = new ArrayList<>();
        }
        if (this.recommendItems == null) {
            this.recommendItems = new ArrayList<>();
        }

        inAdapter = new HomeTopAdapter(this.context, this.inItems);
        specialAdapter = new HomeRemainsAdapter(this.context, this.specialItems, 1);
        recommendAdapter = new HomeRemainsAdapter(this.context, this.recommendItems, 2);

        // A RecyclerView cannot share a LayoutManager with another, so each row gets its own
        // horizontal instance.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        inList.setLayoutManager(layoutManager1);
        // Spacing is converted from dp to pixels, 21dp for the top row and 22dp for the others;
        // requireNonNull throws if context is still null.
        inList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(Objects.requireNonNull(context), 21.0F), 0));
        inList.setAdapter(inAdapter);

        specialList.setLayoutManager(layoutManager2);
        specialList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(Objects.requireNonNull(context), 22.0F), 0));
        specialList.setAdapter(specialAdapter);

        recommendList.setLayoutManager(layoutManager3);
        recommendList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(Objects.requireNonNull(context), 22.0F), 0));
        recommendList.setAdapter(recommendAdapter);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_light));
    }

    private void initListeners() {
        specialButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);

        inAdapter.setOnItemClickListener(this::openInDetail);
        specialAdapter.setOnItemClickListener(this::openSpecialDetail);
        recommendAdapter.setOnItemClickListener(this::openRecommendDetail);
        // A pull refresh always reloads through the presenter; the user-info broadcast is sent
        // only when isLogin() is true.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RecommendPresenter4) presenter).refresh();
                if (isLogin()) {
                    //发送刷新用户信息广播
                    Intent intent = new Intent("REFRESH_USERINFO");
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    private void openInDetail(int i) {
        Bundle bundle1 = new Bundle();
        // The whole RecommendInfo goes in as a Serializable under specialInfo; top and special
        // items open the same PadSpecialFragment instance.
        bundle1.putSerializable("specialInfo", inItems.get(i));
        FragmentSwitcher.showFragmentWithArgs(getActivity(), specialFragment, R.id.fl_pad_home, bundle1);
    }

    private void openSpecialDetail(int i) {
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("specialInfo", specialItems.get(i));
        FragmentSwitcher.showFragmentWithArgs(getActivity(), specialFragment, R.id.fl_pad_home, bundle1);
    }

    private void openRecommendDetail(int i) {
        Bundle bundle1 = new Bundle();
        // Recommend items use the key recommendInfo and open PadRecommendFragment instead.
        bundle1.putSerializable("recommendInfo", recommendItems.get(i));
        FragmentSwitcher.showFragmentWithArgs(getActivity(), recommendFragment, R.id.fl_pad_home, bundle1);
    }

    protected RecommendPresenter4 newPresenter() {
        return new RecommendPresenter4();
    }

    @Override
    public void onClick(View v) {
        // The "more" buttons open their pages without any arguments.
        switch (v.getId()) {
            case R.id.bt_home_recommend:
                FragmentSwitcher.showFragment(getActivity(), this.moreRecommendFragment, R.id.fl_pad_home);
                break;
            case R.id.bt_home_special:
                FragmentSwitcher.showFragment(getActivity(), this.moreSpecialFragment, R.id.fl_pad_home);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecommendPage(int code, String message, List<RecommendInfo> items, int page) {
        // The refresh spinner is stopped first, whatever the result code.
        refreshLayout.setRefreshing(false);
        if (code == 0) {
            inItems.clear();
            inItems.addAll(items);
            specialItems.clear();
            specialItems.addAll(items);
            // 前两项只在顶部列表中显示
            if (specialItems.size() >= 2) {
                // With five items, inItems keeps all five and specialItems keeps the last three.
                // With fewer than two items nothing is removed, so the special row shows the same
                // items as the top row.
                for (int i = 0; i < 2; i++) {
                    specialItems.remove(0);
                }
            }
            inAdapter.updateData(inItems);
            specialAdapter.updateData(specialItems);
        } else {
            // For a non-zero code, the received list (or an empty one if it is null) goes to both
            // adapters without dropping two items; inItems and specialItems stay unchanged.
            if (items == null) {
                items = new ArrayList<>();
            }
            inAdapter.updateData(items);
            specialAdapter.updateData(items);
        }

    }

    /**
     * Fills the recommend row and does not touch the refresh spinner. Code 0 replaces
     * recommendItems with the received items; any other code passes them, or an empty list,
     * straight to the adapter.
     */
    @Override
    public void onRecommendPageAppended(int code, String message, List<RecommendInfo> items, int page) {
        if (code == 0) {
            recommendItems.clear();
            recommendItems.addAll(items);
            recommendAdapter.updateData(recommendItems);
        } else {
            if (items == null) {
                items = new ArrayList<>();
            }
            recommendAdapter.updateData(items);
        }
    }

    /**
     * Nothing to do here; the two page callbacks update the rows.
     */
    @Override
    public void onDataLoaded() {

    }
}
