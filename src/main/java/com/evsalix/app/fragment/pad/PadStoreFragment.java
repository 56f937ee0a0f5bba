/*
 * Lists the user's FindListInfo entries in a vertical list with pull-to-refresh and load-more, for
 * logged-in users only. Each resume decides the layout: when logged in it triggers a refresh with
 * a loading indicator, and when logged out it hides the list and shows the empty text. Results
 * arrive in onFindListPaged, where page 0 replaces items and later pages append. While the view
 * exists, a STORE_ACTION broadcast also triggers a refresh. Tapping an entry opens
 * PadDetailFragment in fl_pad_store; cancelling one remembers its position and calls cancelFind,
 * and onMessage removes that row on success.
 */
package com.evsalix.app.fragment.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsalix.app.adapter.StoreAdapter2;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.callback.FindListCallback;
import com.evsalix.app.presenter.FindListPresenter;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PadStoreFragment extends BaseFragment implements FindListCallback.Callback {
    private final static String TAG = PadStoreFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private FrameLayout emptyContainer;
    private StoreAdapter2 adapter;
    /**
     * Backing list shared with the adapter; openDetail and onCancelClick index into it by adapter
     * position.
     */
    private List<FindListInfo> items = new ArrayList<>();
    /**
     * Row being cancelled, set in onCancelClick and used by onMessage to remove it.
     */
    private int selectedPosition;
    private PadDetailFragment detailFragment;
    private PadLoginFragment loginFragment;
    private RemotePullFreshLayout refreshLayout;
    private TextView emptyText;


    private BroadcastReceiver storeReceiver;

    @Override
    protected BasePresenter createPresenter() {
        return newStorePresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_store, container, false);
        initView();
        // The receiver is registered on each view creation and unregistered in onDestroyView, so
        // every registration has a matching removal.
        registerReceiver();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onresume");
        // Requesting the list on every resume means returning from detail shows current entries.
        if (isLogin()){
            ((FindListPresenter) presenter).refresh();
            showLoading(false);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (storeReceiver != null) {
            // Unregisters through the same context field the receiver was registered with.
            context.unregisterReceiver(storeReceiver);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (RemotePullFreshLayout) rootView.findViewById(R.id.pfl_pad_store);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_pad_store);
        emptyContainer = (FrameLayout) rootView.findViewById(R.id.fl_pad_store);
        emptyText = (TextView) rootView.findViewById(R.id.tv_pad_store1);


        detailFragment = new PadDetailFragment();
        loginFragment = new PadLoginFragment();
        if(context == null){context = getContext();}
        if(items == null){items = new ArrayList<>();}


        adapter = new StoreAdapter2(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Spacing of 24dp, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(Objects.requireNonNull(getContext()), 24.0F)));
        recyclerView.setAdapter(adapter);
    }

    private void registerReceiver() {
        storeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the STORE_ACTION action triggers a refresh; Objects.equals also handles an
                // intent with a null action.
                if (Objects.equals(intent.getAction(), "STORE_ACTION")) {
                    ((FindListPresenter) presenter).refresh();
                }
            }
        };
        IntentFilter filter = new IntentFilter();

        filter.addAction("STORE_ACTION");
        context.registerReceiver(storeReceiver, filter);
    }

    private void bindListeners() {
        adapter.setSelectListener(this::openDetail);
        adapter.setCancelListener(this::onCancelClick);
        // A pull down calls refresh and a pull up calls reload.
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onRefresh() {
                ((FindListPresenter) presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((FindListPresenter) presenter).reload();
            }
        });
    }

    private void openDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", items.get(position).getUuid());
        bundle.putInt("isHandle", items.get(position).getIsGameHandle());
        FragmentSwitcher.switchFragment(getActivity(), detailFragment, R.id.fl_pad_store, bundle);
    }

    private void onCancelClick(int position) {
        selectedPosition = position;
        // The loading indicator stays up until onMessage dismisses it.
        showLoading(false);
        ((FindListPresenter) presenter).cancelFind(items.get(position).getUuid());
    }

    protected FindListPresenter newStorePresenter() {
        return new FindListPresenter();
    }

    /**
     * 分页加载数据回调（page从0开始）
     */
    @Override
    public void onFindListPaged(String errMsg, List<FindListInfo> gameList, int page) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // For example, page 0 with 10 results leaves 10 items, and page 1 with 10 more grows the
        // list to 20.
        if (page == 0) {
            items.clear();
            items.addAll(gameList);
        } else {
            items.addAll(gameList);
        }
        adapter.setStores(items);
    }

    @Override
    public void onFindList(String errMsg, List<FindListInfo> gameList) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Hands gameList to the adapter directly; items is not changed here.
        adapter.setStores(gameList);
    }


    /**
     * Status 0 removes the remembered row from items and animates it away; the rows after it are
     * rebound, so their listeners report their new positions.
     */
    @Override
    public void onMessage(int status, String msg) {
        dismissLoading();
        ToastUtils.showShort(context, msg);
        if (status == 0) {
            // For example, with 5 items and position 1, the list drops to 4, row 1 is removed, and
            // rows 1 to 3 (count 4 - 1 = 3) are rebound.
            items.remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
            adapter.notifyItemRangeChanged(selectedPosition, items.size() - selectedPosition);
        }
    }

    @Override
    public void onDataLoaded() {

    }


    @Override
    public void onTokenInvalid() {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Still logged in: TOKEN_OFF is broadcast and the refresh layout stays visible. Logged
        // out: the empty text shows and the refresh layout is hidden.
        if (isLogin()){
            Intent intent = new Intent("TOKEN_OFF");
            context.sendBroadcast(intent);
            refreshLayout.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

        }
    }
}
