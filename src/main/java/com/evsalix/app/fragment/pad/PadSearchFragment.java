/*
 * Runs a tablet search page with an input box, a hot-search list, a search-history list and a
 * four-column result grid that can be pulled down to refresh or up to load more. On resume and on
 * a tap on the input, the presenter is asked for hot searches (type 0) and, when logged in, for
 * server history (type 1); both answer through onSearchResults. Searches started from the
 * keyboard, the search button or a history or hot item answer through onFindListPaged, which
 * replaces or appends result pages. When logged out, history lives locally in UserStore. A
 * keyboard search sets skipNextReset, so the next tap on the input does not reset the page.
 */
package com.evsalix.app.fragment.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.app.adapter.SearchHistoryAdapter;
import com.evsalix.app.adapter.TopGameAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.SearchInfo;
import com.evsalix.app.callback.SearchCallback;
import com.evsalix.app.presenter.SearchPresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class PadSearchFragment extends BaseFragment implements View.OnClickListener, SearchCallback.Callback {

    private static final String TAG = "PadSearchFragment";
    private RecyclerView resultRecyclerView;
    private LinearLayout listLayout;
    /**
     * Reassigned from UserStore on resume, on input taps and on every onSearchResults, so it is
     * not a stable instance; positions from the history adapter index it.
     */
    private List<SearchInfo> historyItems = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    /**
     * Replaced by the server list in onSearchResults for type 0, so positions from the hot adapter
     * index the latest server answer.
     */
    private List<SearchInfo> hotItems = new ArrayList<>();
    private TopGameAdapter resultAdapter;
    private LinearLayout emptyLayout;
    /**
     * Shared with resultAdapter and changed only in place, so item positions from the grid index
     * it directly.
     */
    private List<FindListInfo> searchResults = new ArrayList<>();
    private RecyclerView hotRecyclerView;
    private EditText searchInput;
    private RecyclerView historyRecyclerView;
    private TextView cancelButton;
    private ImageView deleteButton;
    private LinearLayout historyLayout;
    private FrameLayout detailContainer;
    private PadDetailFragment detailFragment;
    private PadLoginFragment loginFragment;
    private SearchHistoryAdapter hotAdapter;
    private RemotePullFreshLayout refreshLayout;
    /**
     * Passed as the type argument of every search call.
     */
    private int searchType;
    /**
     * Set by a keyboard search, read and cleared by the next input tap.
     */
    private boolean skipNextReset = false;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_search, container, false);
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SearchPresenter) presenter).getHotSearch(0);     //get default results (hot search)
        // Logged in, history comes from the server through onSearchResults with type 1; logged
        // out, the local history is loaded directly.
        if (isLogin()) {
            ((SearchPresenter) presenter).getHotSearch(1);
        } else {
            // A null from UserStore is replaced by an empty list before it reaches the adapter.
            historyItems = UserStore.getSearchHistory();
            if (historyItems == null)
                historyItems = new ArrayList<>();
            historyAdapter.setSearchHistory(historyItems);
        }
    }

    @Override
    protected void initView() {
        searchInput = rootView.findViewById(R.id.et_pad_search);
        cancelButton = rootView.findViewById(R.id.tv_pad_search_cancel);
        historyLayout = rootView.findViewById(R.id.ll_pad_search_history);
        deleteButton = rootView.findViewById(R.id.iv_pad_search_delete);
        hotRecyclerView = rootView.findViewById(R.id.rv_pad_search_hot);
        historyRecyclerView = rootView.findViewById(R.id.rv_pad_search_history);
        emptyLayout = rootView.findViewById(R.id.ll_pad_search_empty);
        listLayout = rootView.findViewById(R.id.ll_pad_search_list);
        refreshLayout = rootView.findViewById(R.id.pfl_pad_search);
        resultRecyclerView = rootView.findViewById(R.id.rv_pad_search_result);
        detailContainer = rootView.findViewById(R.id.fl_pad_search);
        detailFragment = new PadDetailFragment();
        loginFragment = new PadLoginFragment();
        // These lists are initialised at declaration; the checks only keep the adapters below from
        // receiving null.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        if (hotItems == null) {
            hotItems = new ArrayList<>();
        }
        if (context == null) {
            context = getContext();
        }
        // The result adapter gets the searchResults instance itself, so the in-place updates in
        // onFindListPaged are what it shows.
        resultAdapter = new TopGameAdapter(context, searchResults);
        historyLayout.setVisibility(View.VISIBLE);
        historyAdapter = new SearchHistoryAdapter(context, historyItems);
        hotAdapter = new SearchHistoryAdapter(context, hotItems);
        // Results use four columns, history and hot searches two each, and each decoration repeats
        // its grid's column count.
        resultRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        resultRecyclerView.addItemDecoration(new GridSpacingDecoration(context, 4, 20));
        resultRecyclerView.setAdapter(resultAdapter);
        historyRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        historyRecyclerView.addItemDecoration(new GridSpacingDecoration(context, 2, 15));
        historyRecyclerView.setAdapter(historyAdapter);
        hotRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        hotRecyclerView.addItemDecoration(new GridSpacingDecoration(context, 2, 15));
        hotRecyclerView.setAdapter(hotAdapter);
    }

    /**
     * Public and static so any EditText can get the same filter; setFilters replaces whatever
     * filters the field had.
     */
    public static void applySearchFilter(EditText searchInput) {
        // The filter rejects an inserted chunk only when the whole chunk is exactly "_" or "%".
        // Typing "_" alone is dropped, while pasting "a_b" passes because the source is not
        // exactly "_". Returning null keeps the input unchanged.
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            if (source.toString().equals("_")) { // disable the "_" character
                return "";
            }
            if (source.toString().equals("%")) { // disable the "%" character
                return "";
            }
            return null;
        };
        searchInput.setFilters(new InputFilter[] {inputFilter});
    }

    private void bindListeners() {
        applySearchFilter(searchInput);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resultAdapter.setOnItemClickListener(this::onResultClick);
        historyAdapter.setSelectListener(this::onHistoryClick);
        hotAdapter.setSelectListener(this::onHotClick);
        searchInput.setOnEditorActionListener(this::onEditorAction);
        searchInput.setOnClickListener(this::onSearchInputClick);
        // Pull down asks for a refresh and pull up for the next page; both answer in
        // onFindListPaged, which stops the pull indicator.
        refreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            @Override
            public void onPullDown() {
                ((SearchPresenter) PadSearchFragment.this.presenter).refresh();
            }

            @Override
            public void onPullUp() {
                ((SearchPresenter) PadSearchFragment.this.presenter).reload();
            }
        });
    }

    /**
     * Uuid and game-handle flag go to the detail fragment, which is stacked into this page's own
     * FrameLayout.
     */
    private void onResultClick(int position) {
        Bundle detailArgs = new Bundle();
        detailArgs.putString("uuid", searchResults.get(position).getUuid());
        detailArgs.putInt("isHandle", searchResults.get(position).getIsGameHandle());
        FragmentSwitcher.addFragment(getActivity(), detailFragment, R.id.fl_pad_search, detailArgs);
    }

    /**
     * Shows the chosen value in the input and searches for the input's text, so any filter on the
     * field applies to it as well.
     */
    private void onHistoryClick(int position) {
        if (historyItems != null) {
            searchInput.setText(historyItems.get(position).getSearchValue());
            ((SearchPresenter) presenter).search(searchInput.getText().toString(), searchType);
            // Logged in, the last entry in the local history is removed if there is one; logged
            // out, the searched text is appended to it. The keyboard, hot-item and button paths
            // follow the same rule.
            if (isLogin()) {
                if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0) {
                    UserStore.removeSearchHistory(UserStore.getSearchHistory().size() - 1);
                }
            } else {
                UserStore.addSearchHistory(searchInput.getText().toString());
            }
            showLoading(false);
            // Only the history panel is hidden here; onFindListPaged decides between the result
            // list and the empty view.
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void onHotClick(int position) {
        searchInput.setText(hotItems.get(position).getSearchValue());
        ((SearchPresenter) presenter).search(searchInput.getText().toString(), searchType);
        if (isLogin()) {
            if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0) {
                UserStore.removeSearchHistory(UserStore.getSearchHistory().size() - 1);
            }
        } else {
            UserStore.addSearchHistory(searchInput.getText().toString());
        }
        showLoading(false);
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Two independent checks: an IME search action, and a hardware-keyboard ENTER key-down. Each
     * tests the raw text for emptiness and then searches the trimmed text, so input of only spaces
     * passes the test and searches an empty word. Local history stores the untrimmed text.
     * Returning false leaves the event unconsumed.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            skipNextReset = true;
            // Empty input shows a short toast instead of searching.
            if (!v.getText().toString().equals("")) {
                String word = v.getText().toString().trim();
                ((SearchPresenter) presenter).search(word, searchType);
                if (isLogin()) {
                    if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0) {
                        UserStore.removeSearchHistory(UserStore.getSearchHistory().size() - 1);
                    }
                } else {
                    UserStore.addSearchHistory(v.getText().toString());
                }
                showLoading(false);
            } else {
                ToastUtils.showShort(context, "输入内容不能为空");
            }
        }
        if (event != null) {
            // The source is a bit mask, so this checks that every keyboard bit is set rather than
            // requiring the source to equal the keyboard alone.
            if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD)    {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!v.getText().toString().equals("")) {
                        String word = v.getText().toString().trim();
                        ((SearchPresenter) presenter).search(word, searchType);
                        if (isLogin()) {
                            if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0) {
                                UserStore.removeSearchHistory(UserStore.getSearchHistory().size() - 1);
                            }
                        } else {
                            UserStore.addSearchHistory(v.getText().toString());
                        }
                        showLoading(false);
                    } else {
                        ToastUtils.showShort(context, "输入内容不能为空");
                    }
                }
            }
        }
        return false;
    }

    private void onSearchInputClick(View v) {  //reset the page
        // While the flag is set, one tap skips the reset; the flag is cleared after every tap, so
        // later taps reset again.
        if (!skipNextReset) {
            historyRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            ((SearchPresenter) presenter).getHotSearch(0);
            if (isLogin()) {
                ((SearchPresenter) presenter).getHotSearch(1);
            }
            // Logged-out history is reloaded from UserStore only when historyItems is not already
            // null.
            if (!isLogin() && historyItems != null) {
                historyItems = UserStore.getSearchHistory();
                historyAdapter.setSearchHistory(historyItems);
            }
        }
        skipNextReset = false;
    }

    protected SearchPresenter newPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onFindListPaged(String msg, List<FindListInfo> list, int page) {
        dismissLoading();
        refreshLayout.finishRefresh();
        // Example: page 0 with 8 items shows 8, a following page 1 with 8 items shows 16, and a
        // new page 0 with 3 items shows 3.
        if (list != null) {
            // Page 0 replaces the results; any other value appends them as a further page.
            if (page == 0) {
                searchResults.clear();
                searchResults.addAll(list);
            } else {
                searchResults.addAll(list);
            }
            historyLayout.setVisibility(View.GONE);
            // An empty result after the update shows the empty view instead of the grid.
            if (searchResults.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            resultAdapter.setGames(searchResults);
        }
    }

    /**
     * Type 0 replaces the hot list; type 1 merges server history into the local list, capped at
     * 10. The local list is reloaded from UserStore first on every call, whatever the code or
     * type.
     */
    @Override
    public void onSearchResults(int code, String msg, List<SearchInfo> searchInfos, int searchType) {
        dismissLoading();
        historyItems = UserStore.getSearchHistory();
        if (code == 0) {
            // A non-zero code leaves both lists unchanged apart from that reload.
            if (searchType == 0) { //hot search
                hotItems = searchInfos;
                hotAdapter.setSearchHistory(searchInfos);
            } else if (searchType == 1) { //search history
                if (historyItems != null) {     //add to history list
                    // At 10 entries the list is only redisplayed, and above 10 it is left as it
                    // is.
                    if (historyItems.size() < 10) {
                        if (searchInfos.size() > 0) {
                            // When the server sends at least as many entries as the free slots,
                            // only the first (10 - size) are merged. Example: 7 local and 5 from
                            // the server give 3 iterations; each one removes the first local entry
                            // with the same value, from both the list and UserStore at the same
                            // index, then appends the server entry. With one duplicate the result
                            // is 7 - 1 + 3 = 9.
                            if (searchInfos.size() >= (10 - historyItems.size())) {
                                // The count of free slots is taken once, before removals shrink
                                // the list, so the loop runs for exactly that many server entries.
                                int num = historyItems.size();
                                for (int i = 0; i < (10 - num); i++) {
                                    for (int j = 0; j < historyItems.size(); j++) {
                                        if (historyItems.get(j).getSearchValue().equals(searchInfos.get(i).getSearchValue())) {
                                            historyItems.remove(j);
                                            UserStore.removeSearchHistory(j);
                                            break;
                                        }
                                    }
                                    // The server entry is appended whether or not a duplicate was
                                    // removed.
                                    historyItems.add(searchInfos.get(i));
                                }
                            } else {
                                historyItems.addAll(searchInfos);
                            }
                            if (historyItems.size() > 0) {
                                historyLayout.setVisibility(View.VISIBLE);
                                historyAdapter.setSearchHistory(historyItems);
                            } else {
                                historyLayout.setVisibility(View.VISIBLE);
                                historyItems.addAll(searchInfos);
                                historyAdapter.setSearchHistory(searchInfos);
                            }
                        } else if (historyItems.size() > 0) {
                            historyLayout.setVisibility(View.VISIBLE);
                            historyAdapter.setSearchHistory(historyItems);
                        }
                    } else if (historyItems.size() == 10) {
                        // A full list is passed to the adapter without merging.
                        historyAdapter.setSearchHistory(historyItems);
                    }
                } else {
                    // With no local list, a non-empty server answer becomes the new list as it
                    // stands.
                    if (searchInfos.size() > 0) {
                        historyItems = new ArrayList<>();
                        historyItems.addAll(searchInfos);
                        historyLayout.setVisibility(View.VISIBLE);
                        historyAdapter.setSearchHistory(searchInfos);
                    }
                }
            }
        }
    }

    @Override
    public void onErrorMessage(int code, String msg) {
        dismissLoading();
        ToastUtils.showShort(context, msg);
        // A code of 0 clears local history and hides the history list, the same as the logged-out
        // branch of the delete button.
        if (code == 0) {
            UserStore.clearSearchHistory();
            historyRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a toast, then sends a broadcast with action TOKEN_OFF through the current context.
     */
    @Override
    public void onTokenInvalid() {
        ToastUtils.showShort(context, "账号已失效");
        // The message travels as a broadcast intent, so whoever handles an invalid token is
        // registered outside this fragment.
        Intent intent = new Intent("TOKEN_OFF");
        context.sendBroadcast(intent);
    }

    /**
     * Handles two buttons: delete clears history, and the cancel-labelled view starts a search of
     * the trimmed input.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pad_search_delete) { //delete history
            // Logged in, clearing is left to the presenter and the loading indicator stays up
            // until a callback closes it.
            if (isLogin()) {
                ((SearchPresenter) presenter).clearSearchHistory();
                showLoading(false);
            } else {
                // Logged out, local history is cleared at once and the history list is hidden.
                UserStore.clearSearchHistory();
                historyRecyclerView.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_pad_search_cancel) { //search
            // Same empty check, search and history handling as the keyboard path, except that the
            // empty test is done on the untrimmed text.
            if (!searchInput.getText().toString().equals("")) {
                ((SearchPresenter) presenter).search(searchInput.getText().toString().trim(), searchType);
                if (isLogin()) {
                    if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0) {
                        UserStore.removeSearchHistory(UserStore.getSearchHistory().size() - 1);
                    }
                } else {
                    UserStore.addSearchHistory(searchInput.getText().toString());
                }
                showLoading(false);
            } else {
                ToastUtils.showShort(context, "输入内容不能为空");
            }
        }
    }

    @Override
    public void onRunParams(int code, RunParamsInfo params) {

    }

    @Override
    public void onMessage(int code, String msg) {

    }
}
