/*
 * Shows a titled "more recommendations" page with a banner image above a three-column grid of
 * RecommendInfo items, loaded by RecommendPresenter3. onCreateView sets the title, wires the views
 * and shows a loading state that the first page result dismisses. onResume requests both the list
 * and the banner, which return through onRecommendPage and onMoreBanner. Tapping an item opens a
 * PadRecommendFragment inside the page's container with the item in a Bundle, and the back
 * listener hands navigation to FragmentSwitcher.goBack.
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
import com.evsalix.app.callback.MoreBannerCallback;
import com.evsalix.app.presenter.RecommendPresenter3;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MoreRecommendFragment extends BaseFragment implements MoreBannerCallback.Callback {

    private static final String TAG = "MoreRecommendFragment";

    private RemotePullFreshLayout refreshLayout;
    private ImageView bannerImage;
    private RecyclerView recyclerView;
    private FrameLayout container;

    private HomeRemainsAdapter adapter;
    /**
     * A single detail fragment created in initView and reused for every item click.
     */
    private PadRecommendFragment recommendFragment;
    /**
     * Grid data shared with HomeRemainsAdapter and read by openDetail, so a position from the
     * adapter indexes this list.
     */
    private List<RecommendInfo> recommendList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more_recommend, container, false);
        setTitle2("更多推荐");

        initView();
        initListeners();
        // The loading state stays up until onRecommendPage calls dismissLoading.
        showLoading(false);

        return rootView;
    }

    /**
     * Both requests run on every resume, so the banner is reloaded each time along with the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RecommendPresenter3) presenter).refresh();
        ((RecommendPresenter3) presenter).loadBanner();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.pfl_more_recommend);
        bannerImage = rootView.findViewById(R.id.iv_recommend_more);
        recyclerView = rootView.findViewById(R.id.rv_recommend_more);
        this.container = rootView.findViewById(R.id.fl_pad_more_recommend);

        recommendFragment = new PadRecommendFragment();
        // The field initializer has already created the list, so this check only matters if it has
        // been set to null.
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        adapter = new HomeRemainsAdapter(getContext(), recommendList, 4);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The grid uses three columns, and the decoration gets the same span plus 14dp converted
        // to pixels; requireNonNull throws when the fragment is detached.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), 3, DensityUtil.dp2px(Objects.requireNonNull(getContext()), 14.0F)));
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Back leaves this page through FragmentSwitcher.goBack, which needs a non-null activity.
        setBackListener(() -> navigateToRecommend());

        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onPullDown() {
                ((RecommendPresenter3) MoreRecommendFragment.this.presenter).refresh();
            }

            @Override
            public void onPullUp() {
                ((RecommendPresenter3) MoreRecommendFragment.this.presenter).reload();
            }
        });

        // Item clicks go to openDetail with the adapter position.
        adapter.setOnItemClickListener(position -> {
            openDetail(position);
        });
    }

    private void navigateToRecommend() {
        FragmentSwitcher.goBack(Objects.requireNonNull(getActivity()), TAG, 1);
    }

    /**
     * The tapped item is passed as a Serializable under "recommendInfo", and the shared
     * recommendFragment is shown in fl_pad_more_recommend with that Bundle.
     */
    private void openDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("recommendInfo", recommendList.get(position));
        FragmentSwitcher.showFragment(getActivity(), recommendFragment, R.id.fl_pad_more_recommend, bundle);
    }

    protected RecommendPresenter3 newPresenter() {
        return new RecommendPresenter3();
    }

    @Override
    public void onRecommendPage(int code, String msg, List<RecommendInfo> response, int size) {
        // Both the loading state and the pull indicator end on every result, including errors.
        dismissLoading();
        refreshLayout.finishRefresh();
        if (code == 0) {
            // size 0 starts over and other sizes append: 9 items shown and 9 received gives 9 for
            // size 0 and 18 otherwise.
            if (size == 0) {
                recommendList.clear();
                recommendList.addAll(response);
            } else {
                recommendList.addAll(response);
            }
            adapter.updateData(recommendList);
        } else {
            // On a non-zero code the adapter shows the response as is, or an empty list if it is
            // null, while recommendList keeps its previous items.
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
        // The banner is loaded with Glide only on success, and a failure leaves the previous image
        // in place.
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
