/*
 * Tablet game library page with three grid rows (hot, new and rank), each with its own backing
 * list and adapter. Every resume asks FindListPresenter4 to load data, and each row's button asks
 * for that row's next page while showing loading. Paged callbacks replace the row's backing list
 * and pass it to the adapter. Unpaged callbacks hand the received list to the adapter directly.
 * Tapping an item reads its uuid and isHandle flag from the row's backing list and shows the
 * shared PadDetailFragment in the fl_pad_game_lib container with those arguments.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evsalix.app.adapter.FindListAdapter;
import com.evsalix.app.adapter.TopGameAdapter;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.callback.FindListUpdateCallback;
import com.evsalix.app.presenter.FindListPresenter4;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * onResume and onClick cast the presenter field to FindListPresenter4, so newPresenter must return
 * that type.
 */
public class PadGameLibFragment extends BaseFragment implements View.OnClickListener, FindListUpdateCallback.Callback {

    private static final String TAG = "PadGameLibFragment";

    private Button hotButton;
    private RecyclerView hotList;
    private Button newButton;
    private RecyclerView newList;
    private Button rankButton;
    private RecyclerView rankList;

    private FrameLayout container;
    /**
     * One detail fragment instance is reused for all three rows; only its argument Bundle differs.
     */
    private PadDetailFragment detailFragment;

    private TopGameAdapter hotAdapter;
    private FindListAdapter newAdapter;
    private FindListAdapter rankAdapter;

    /**
     * The item-click handlers index into these lists. The paged callbacks refill them in place, so
     * the list objects given to the adapters stay the same.
     */
    private List<FindListInfo> hotItems = new ArrayList<>();
    private List<FindListInfo> newItems = new ArrayList<>();
    private List<FindListInfo> rankItems = new ArrayList<>();


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_game, container, false);
        initView();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // Data is reloaded on every resume, not only once at creation.
        super.onResume();
        ((FindListPresenter4) presenter).loadData();
    }

    @Override
    protected void initView() {
        hotButton = rootView.findViewById(R.id.bt_game_hot);
        hotList = rootView.findViewById(R.id.rv_game_hot);
        newButton = rootView.findViewById(R.id.bt_game_new);
        newList = rootView.findViewById(R.id.rv_game_new);
        rankButton = rootView.findViewById(R.id.bt_game_phb);
        rankList = rootView.findViewById(R.id.rv_game_phb);
        container = rootView.findViewById(R.id.fl_pad_game_lib);
        detailFragment = new PadDetailFragment();

        // If the inherited context field is still null, it is taken from getContext() before the
        // adapters are built.
        if (context == null){
            context = getContext();
        }
        // The declarations already create these lists; each check only recreates a list that was
        // set to null.
        if (hotItems == null){
            hotItems = new ArrayList<>();
        }
        if (newItems == null){
            newItems = new ArrayList<>();
        }
        if (rankItems == null){
            rankItems = new ArrayList<>();
        }

        hotAdapter = new TopGameAdapter(context, hotItems);
        // The new and rank rows share FindListAdapter and differ only in the third argument, 1 or
        // 2.
        newAdapter = new FindListAdapter(context, newItems, 1);
        rankAdapter = new FindListAdapter(context, rankItems, 2);


        // The hot row is a 4-column grid with spacing 20, and the other rows use 5 columns with
        // spacing 22. Each decoration gets the same column count as its layout manager.
        hotList.setLayoutManager(new GridLayoutManager(context, 4));
        hotList.addItemDecoration(new GridSpacingDecoration(context, 4, 20));
        hotList.setAdapter(hotAdapter);

        newList.setLayoutManager(new GridLayoutManager(context, 5));
        newList.addItemDecoration(new GridSpacingDecoration(context, 5, 22));
        newList.setAdapter(newAdapter);

        rankList.setLayoutManager(new GridLayoutManager(context, 5));
        rankList.addItemDecoration(new GridSpacingDecoration(context, 5, 22));
        rankList.setAdapter(rankAdapter);
    }

    private void initListeners() {

        hotButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);

        // Each adapter reports the clicked position, which the matching open method resolves
        // against its own backing list.
        hotAdapter.setOnItemClickListener(this::openHotDetail);
        newAdapter.setOnItemClickListener(this::openNewDetail);
        rankAdapter.setOnItemClickListener(this::openRankDetail);
    }

    /**
     * The other two open methods are identical except for the list they read; an out-of-range
     * position makes List.get throw IndexOutOfBoundsException.
     */
    private void openHotDetail(int i) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("uuid", hotItems.get(i).getUuid());
        bundle1.putInt("isHandle",hotItems.get(i).getIsGameHandle());

        FragmentSwitcher.showFragmentWithArgs(getActivity(), detailFragment, R.id.fl_pad_game_lib, bundle1);
    }

    private void openNewDetail(int i) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("uuid", newItems.get(i).getUuid());
        bundle1.putInt("isHandle",newItems.get(i).getIsGameHandle());

        FragmentSwitcher.showFragmentWithArgs(getActivity(), detailFragment, R.id.fl_pad_game_lib, bundle1);
    }

    private void openRankDetail(int i) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("uuid", rankItems.get(i).getUuid());
        bundle1.putInt("isHandle",rankItems.get(i).getIsGameHandle());

        FragmentSwitcher.showFragmentWithArgs(getActivity(), detailFragment, R.id.fl_pad_game_lib, bundle1);
    }

    protected FindListPresenter4 newPresenter() {
        return new FindListPresenter4();
    }

    /**
     * After this call hotItems holds only the latest page. For example, when page 2 arrives, page
     * 1's items are no longer in it.
     */
    @Override
    public void onFindListPaged(String msg, List<FindListInfo> items, int page) {
        //消除加载条
        dismissLoading();
        Log.i(TAG, "\u7b2c" + page + "\u9875");
        hotItems.clear();
        hotItems.addAll(items);
        hotAdapter.setGames(hotItems);
    }

    /**
     * The unpaged hot result goes straight to the adapter and leaves hotItems as it was.
     */
    @Override
    public void onFindList(String msg, List<FindListInfo> items) {
        //消除加载条
        dismissLoading();
        hotAdapter.setGames(items);
    }

    /**
     * newItems is replaced with this page, and updateData also receives the page number.
     */
    @Override
    public void onFindListAppendedPaged(String msg, List<FindListInfo> items, int page) {
        //消除加载条
        dismissLoading();
        Log.i(TAG, "\u7b2c" + page + "\u9875");
        newItems.clear();
        newItems.addAll(items);
        newAdapter.updateData(newItems, page);
    }

    /**
     * This passes page 1 to updateData and leaves newItems unchanged.
     */
    @Override
    public void onFindListAppended(String msg, List<FindListInfo> items) {
        //消除加载条
        dismissLoading();
        newAdapter.updateData(items, 1);
    }

    /**
     * Counterpart for the rank row of the paged new-row callback, without the page log.
     */
    @Override
    public void onFindListRefreshedPaged(String msg, List<FindListInfo> items, int page) {
        //消除加载条
        dismissLoading();
        rankItems.clear();
        rankItems.addAll(items);
        rankAdapter.updateData(rankItems, page);
    }

    @Override
    public void onFindListRefreshed(String msg, List<FindListInfo> items) {
        //消除加载条
        dismissLoading();
        rankAdapter.updateData(items, 1);
    }

    @Override
    public void onClick(View v) {
        // Each button requests its row's next page and shows loading until a callback dismisses
        // it.
        switch (v.getId()) {
            case R.id.bt_game_hot:
                ((FindListPresenter4) presenter).loadNextPage();
                showLoading(false);
                break;
            case R.id.bt_game_new:
                ((FindListPresenter4) presenter).loadNextSecondPage();
                showLoading(false);
                break;
            case R.id.bt_game_phb:
                ((FindListPresenter4) presenter).loadNextThirdPage();
                showLoading(false);
                break;
            default:
                break;
        }
    }

    /**
     * No work is needed here; the row callbacks do all the updating.
     */
    @Override
    public void onDataLoaded() {

    }
}
