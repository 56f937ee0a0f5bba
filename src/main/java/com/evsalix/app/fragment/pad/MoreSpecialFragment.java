/*
 * Shows a titled "more specials" page with a banner and a three-column grid of RecommendInfo
 * items, driven by RecommendPagePresenter. onCreateView sets the title, wires the views and
 * listeners, and shows loading until the first onRecommendPage result. Each resume requests the
 * page and the banner, and the results come back through onRecommendPage and onMoreBanner. Tapping
 * an item shows a PadSpecialFragment in fl_pad_more_special with that item in the Bundle, and back
 * is delegated to FragmentSwitcher.goBack.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evsalix.app.adapter.HomeRemainsAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.MoreBannerInfo;
import com.evsalix.app.bean.RecommendInfo;
import com.evsalix.app.callback.MoreRecommendCallback;
import com.evsalix.app.presenter.RecommendPagePresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MoreSpecialFragment extends BaseFragment implements MoreRecommendCallback.Callback {

    private static final String TAG = "MoreSpecialFragment";

    private RemotePullFreshLayout refreshLayout;
    private ImageView bannerImage;
    private RecyclerView recyclerView;
    private FrameLayout container;

    private HomeRemainsAdapter adapter;
    /**
     * Created once in initView and shown again, with a new Bundle, for every tapped item.
     */
    private PadSpecialFragment specialFragment;
    /**
     * Owned by the fragment and shared with HomeRemainsAdapter; openDetail reads the tapped item
     * from it by position.
     */
    private List<RecommendInfo> specialList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more_special, container, false);
        setTitle2("更多专题");

        initView();
        initListeners();
        // This loading state is dismissed only in onRecommendPage.
        showLoading(false);

        return rootView;
    }

    /**
     * On every resume the list restarts from the first page and the banner is requested again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RecommendPagePresenter) presenter).refresh();
        ((RecommendPagePresenter) presenter).loadBanner();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.pfl_more_special);
        bannerImage = rootView.findViewById(R.id.iv_special_more);
        recyclerView = rootView.findViewById(R.id.rv_special_more);
        this.container = rootView.findViewById(R.id.fl_pad_more_special);

        specialFragment = new PadSpecialFragment();
        // Only takes effect if the list has been nulled after the field initializer created it.
        if (specialList == null) {
            specialList = new ArrayList<>();
        }
        adapter = new HomeRemainsAdapter(getContext(), specialList, 3);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Three grid columns with a matching decoration span and 14dp of spacing in pixels; this
        // throws if getContext is null.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), 3, DensityUtil.dp2px(Objects.requireNonNull(getContext()), 14.0F)));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Back navigation goes through FragmentSwitcher.goBack, and requireNonNull throws when
        // there is no activity.
        setBackListener(() -> navigateToSpecial());

        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onPullDown() {
                ((RecommendPagePresenter) MoreSpecialFragment.this.presenter).refresh();
            }

            @Override
            public void onPullUp() {
                ((RecommendPagePresenter) MoreSpecialFragment.this.presenter).reload();
            }
        });

        // Each tap passes its adapter position to openDetail.
        adapter.setOnItemClickListener(position -> {
            openDetail(position);
        });
    }

    private void navigateToSpecial() {
        FragmentSwitcher.goBack(Objects.requireNonNull(getActivity()), TAG, 1);
    }

    /**
     * The item goes into the Bundle under "specialInfo" as a Serializable, and the reused
     * specialFragment is then placed in fl_pad_more_special.
     */
    private void openDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("specialInfo", specialList.get(position));
        FragmentSwitcher.showFragment(getActivity(), specialFragment, R.id.fl_pad_more_special, bundle);
    }

    protected RecommendPagePresenter newPresenter() {
        return new RecommendPagePresenter();
    }

    @Override
    public void onRecommendPage(int code, String msg, List<RecommendInfo> response, int size) {
        // Loading and the pull indicator are both ended for every result code.
        dismissLoading();
        refreshLayout.finishRefresh();
        if (code == 0) {
            // size 0 replaces the list and any other size appends to it: 12 shown plus 6 received
            // gives 6 for size 0 and 18 otherwise.
            if (size == 0) {
                specialList.clear();
                specialList.addAll(response);
            } else {
                specialList.addAll(response);
            }
            adapter.updateData(specialList);
        } else {
            // A failure shows the response, or an empty list if it is null, and specialList keeps
            // its earlier items.
            List<RecommendInfo> recommendInfo;
            if (response == null) {
                recommendInfo = new ArrayList<>();
            } else {
                recommendInfo = response;
            }
            adapter.updateData(recommendInfo);
        }
    }

    @Override
    public void onMoreBanner(int code, String msg, MoreBannerInfo response) {
        // The banner picture is loaded only for code 0; otherwise the image view is left
        // unchanged.
        if (code == 0) {
            Glide.with(this)
                    .load(response.getPicture())
                    .into(bannerImage);
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
