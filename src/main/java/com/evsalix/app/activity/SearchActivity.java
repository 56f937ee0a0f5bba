/*
 * Runs a search screen that switches between three panels: hot terms with history, a result list,
 * and a no-result message. Label taps, the keyboard search action and pull gestures call
 * SearchPresenter, and its replies arrive through the SearchCallback.Callback methods, which
 * redraw the panels. History is read from UserStore and, when isLogin() holds, topped up from the
 * server reply to at most ten labels. Tapping a result requests its game state; onMessage then
 * either requests run parameters, answered in onRunParams by opening RunGameActivity, or hands off
 * to the SDK's fetchConfig.
 */
package com.evsalix.app.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.adapter.LibraryAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.FindListInfo;
import com.evsalix.app.bean.RunParamsInfo;
import com.evsalix.app.bean.SearchInfo;
import com.evsalix.app.callback.SearchCallback;
import com.evsalix.app.presenter.SearchPresenter;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the cancel and clear buttons and as the callback for presenter
 * replies; the presenter from createPresenter is cast to SearchPresenter at each call.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        SearchCallback.Callback{

    private final static String TAG = "SearchActivity";

    //列表搜索
    private LinearLayout emptyLayout;
    private LinearLayout resultLayout;
    private RemotePullFreshLayout pullFreshLayout;
    private RecyclerView resultList;

    //搜索关键热词
    private LinearLayout historyLayout;
    private LabelsView hotLabels;
    private LabelsView historyLabels;
    private ImageView historyClearButton;
    private RelativeLayout historyContainer;

    //搜索关键词
    private TextView noResultText;
    private EditText searchInput;
    private TextView cancelButton;
    private ImageView searchClearButton;

    /**
     * Category id taken from the intent extras in onResume, 0 when the key is absent, and sent
     * with every search request.
     */
    private int labelId;
    private AppStartParam startParam;
    private LibraryAdapter adapter;
    /**
     * Backing list given to LibraryAdapter in initView; onFindListPaged changes it in place and
     * the run listener indexes it by adapter position.
     */
    private List<FindListInfo> findResults = new ArrayList<>();
    /**
     * Labels shown under history; reloaded from UserStore on create, on an input tap and on each
     * search reply, and extended with server entries for logged-in users.
     */
    private List<SearchInfo> historyList = new ArrayList<>();
    /**
     * selectedUuid and selectedPosition record the tapped result so that the later onMessage and
     * onRunParams replies know which game to start.
     */
    private String selectedUuid;
    private int selectedPosition;
    /**
     * Set by the keyboard search action and cleared by the next tap on the input, so the first tap
     * after a submit keeps the results in view.
     */
    private boolean searchSubmitted = false;

    @Override
    protected BasePresenter createPresenter() {
        // createPresenter delegates here, so every SearchPresenter cast in this class refers to
        // this instance.
        return createSearchPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // labelId is read from the extras on each resume; when there are no extras the previous
        // value stays.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            labelId = bundle.getInt("labelId", 0);
        }
        ((SearchPresenter) presenter).getHotSearch(0);
        // Argument 0 is requested for everyone, argument 1 only when isLogin() holds.
        if (isLogin()){
            ((SearchPresenter)presenter).getHotSearch(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run before bindListeners, which attaches listeners to the views and
        // adapter that initView creates.
        this.initView();
        this.bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void initView() {
        //列表搜索
        emptyLayout = (LinearLayout) findViewById(R.id.ll_search_empty);
        noResultText = (TextView) findViewById(R.id.tv_search_none);
        //搜索热词与历史搜索
        historyLayout = (LinearLayout) findViewById(R.id.layout_search_history);
        hotLabels = (LabelsView) findViewById(R.id.tag_hot_search);
        historyLabels = (LabelsView) findViewById(R.id.tag_history_search);
        historyClearButton = (ImageView) findViewById(R.id.iv_history_clear);
        historyContainer = (RelativeLayout) findViewById(R.id.rl_history_search);
        resultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        pullFreshLayout = (RemotePullFreshLayout) findViewById(R.id.pfl_search_result);
        resultList = (RecyclerView) findViewById(R.id.rv_search_result);
        searchInput = (EditText) findViewById(R.id.et_search);
        cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
        searchClearButton = (ImageView) findViewById(R.id.iv_search_clear);
        // Stored history is drawn at once; when it is null or empty the history container keeps
        // its layout visibility.
        this.historyList = UserStore.getSearchHistory();
        if (historyList != null && historyList.size() > 0){
            historyContainer.setVisibility(View.VISIBLE);
            historyLabels.setVisibility(View.VISIBLE);
            historyLabels.setLabels(historyList,(textView, position, data) -> {
                return data.getSearchValue();
            });
        }
        adapter = new LibraryAdapter(this, findResults);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 40 by 40
        // pixels first; unset bounds would draw it at zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.ss);
        if(drawable != null){
            drawable.setBounds(0, 0, 40, 40);
            searchInput.setCompoundDrawables(drawable,null,null,null);
        }
    }



    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        historyClearButton.setOnClickListener(this);
        // Copies the label text into the input and searches it with labelId. Logged-out users have
        // the term saved through UserStore.addSearchHistory. The spinner then shows and the
        // history panel hides until onFindListPaged chooses between results and the empty message.
        hotLabels.setOnLabelClickListener((textView, data, position) -> {
            searchInput.setText(textView.getText().toString());
            ((SearchPresenter)presenter).search(searchInput.getText().toString(),labelId);
            if (isLogin()){
                if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0){
                    UserStore.removeSearchHistory(UserStore.getSearchHistory().size()-1);
                }
            }else{
                UserStore.addSearchHistory(searchInput.getText().toString());
            }
            showLoading(false);
            historyLayout.setVisibility(View.GONE);
        });
        // Same steps as the hot-term listener, started from a history label.
        historyLabels.setOnLabelClickListener((textView, data, position) -> {
            searchInput.setText(textView.getText().toString());
            ((SearchPresenter)presenter).search(searchInput.getText().toString(),labelId);
            if (isLogin()){
                if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0){
                    UserStore.removeSearchHistory(UserStore.getSearchHistory().size()-1);
                }
            }else{
                UserStore.addSearchHistory(searchInput.getText().toString());
            }
            showLoading(false);
            historyLayout.setVisibility(View.GONE);
        });
        // Shows the spinner, asks for the game state of the tapped entry and keeps its uuid and
        // position for onMessage and onRunParams.
        adapter.setRunListener((position, appId) -> {
            if (findResults != null){
                showLoading(false);
                ((SearchPresenter) presenter).getGameState(findResults.get(position).getUuid());
                selectedUuid = findResults.get(position).getUuid();
                this.selectedPosition = position;
            }
        });
        // Acts only on IME_ACTION_SEARCH; returning false leaves the editor event unconsumed, so
        // default handling still runs.
        searchInput.setOnEditorActionListener((textView, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_SEARCH) {
                searchSubmitted = true;
                //搜索功能
                if (!textView.getText().toString().equals("")){
                    ((SearchPresenter)presenter).search(textView.getText().toString().trim(),labelId);
                    if (isLogin()) {
                        if (UserStore.getSearchHistory() != null && UserStore.getSearchHistory().size() > 0) {
                            UserStore.removeSearchHistory(UserStore.getSearchHistory().size() - 1);
                        }
                    } else {
                        UserStore.addSearchHistory(textView.getText().toString());
                    }
                    showLoading(false);
                    historyLayout.setVisibility(View.GONE);
                }else{
                    ToastUtils.showShort(this,"输入内容不能为空");
                }
            }
            return false;
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The clear button shows only while the input holds text, so clearing it through
            // onClick also hides the button.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    searchClearButton.setVisibility(View.GONE);
                }else{
                    searchClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping the input goes through onSearchInputClick, which may switch back to hot terms and
        // history.
        searchInput.setOnClickListener(this:: onSearchInputClick);

        //列表刷新
        pullFreshLayout.setOnPullListener(new RemotePullFreshLayout.PullListener() {
            // Pull to refresh calls refresh and pull to load more calls reload; the page number
            // passed to onFindListPaged decides whether results replace or extend the list.
            @Override
            public void onRefresh() {
                ((SearchPresenter)presenter).refresh();
            }

            @Override
            public void onLoadMore() {
                ((SearchPresenter)presenter).reload();
            }
        });
    }

    /**
     * Example: submit, tap, tap. The first tap only clears searchSubmitted and keeps the results;
     * the second hides results and the empty message, shows the terms panel and requests hot terms
     * again.
     */
    private void onSearchInputClick(View view) {
        //刚提交过搜索时不切回热词与历史界面
        if (!searchSubmitted){
            emptyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            ((SearchPresenter)presenter).getHotSearch(0);
            if (isLogin()){
                ((SearchPresenter)presenter).getHotSearch(1);
            }
            // Local history labels are redrawn only when isLogin() is false. Otherwise history
            // comes from the argument-1 request.
            historyList = UserStore.getSearchHistory();
            if (!isLogin()){
                if (historyList != null && historyList.size() > 0) {
                    historyContainer.setVisibility(View.VISIBLE);
                    historyLabels.setVisibility(View.VISIBLE);
                    historyLabels.setLabels(historyList, (textView, position, data) -> {
                        return data.getSearchValue();
                    });
                }
            }
        }
        searchSubmitted = false;
    }

    protected SearchPresenter createSearchPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search_cancel:{
                finish();
                break;
            }
            case R.id.iv_search_clear:{
                // Setting empty text fires afterTextChanged, which hides this clear button.
                searchInput.setText("");
                break;
            }
            case R.id.iv_history_clear:{
                // When isLogin() holds, clearing goes through the presenter and the spinner waits
                // for its reply. Otherwise local history is cleared and hidden at once.
                if (isLogin()){
                    ((SearchPresenter)presenter).clearSearchHistory();
                    showLoading(false);
                }else{
                    UserStore.clearSearchHistory();
                    historyContainer.setVisibility(View.GONE);
                    historyLabels.setVisibility(View.GONE);
                }
                break;
            }
        }

    }

    @Override
    public void onFindListPaged(String tag, List<FindListInfo> searchInfo, int page) {
        // The spinner and the pull refresh are closed even for a null list; a null list leaves the
        // panels and the adapter unchanged.
        dismissLoading();
        pullFreshLayout.finishRefresh();
        if (searchInfo != null){
            // Page 0 replaces the results and later pages append. Example: page 0 with 20 items,
            // then page 1 with 5, leaves 25 rows.
            if (page == 0){
                findResults.clear();
                findResults.addAll(searchInfo);
            }else{
                findResults.addAll(searchInfo);
            }
            historyLayout.setVisibility(View.GONE);
            // An empty total after merging shows the no-result text quoting the current input and
            // hides the list.
            if (findResults.size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                noResultText.setText("没有搜到“"+searchInput.getText().toString()+"”"+"任何结果");
                resultLayout.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }
            adapter.setGames(findResults);
        }
    }

    /**
     * For code 0, a null or literal "null" msg triggers a run-params request for selectedUuid. Any
     * other msg goes to fetchConfig with a fresh start param. Other codes dismiss the spinner.
     */
    @Override
    public void onMessage(int code, String msg) {
        switch (code){
            case 0: {
                if (msg == null ||msg.equals("null")) {
                    ((SearchPresenter) presenter).getRunParams(selectedUuid);
                }else{
                    dismissLoading();
                    PYGameSDK pySDK = PYGameSDK.getInstance(this);
                    AppStartParam appStartParam = new AppStartParam();
                    appStartParam.setUuid(selectedUuid);
                    appStartParam.setCodec(GWEApplication.codec);
                    pySDK.fetchConfig(msg,appStartParam);
                }
                break;
            }
            default:
                dismissLoading();
        }
    }

    @Override
    public void onRunParams(int code, RunParamsInfo runParamsInfo) {
        dismissLoading();
        switch (code) {
            case 0:{
                // startParam is created once and reused, and each launch overwrites its uuid and
                // codec.
                if (startParam == null) {
                    startParam = new AppStartParam();
                }
                startParam.setUuid(selectedUuid);
                startParam.setCodec(GWEApplication.codec);
                Bundle bundle = new Bundle();
                // gameName is read from findResults at selectedPosition, so the list must still
                // hold that entry when this reply arrives.
                bundle.putString("gameName", findResults.get(selectedPosition).getName());
                bundle.putSerializable("startParams", startParam);
                bundle.putSerializable("runParamsInfo", runParamsInfo);
                ActivityNavigator.startActivityNewTask(this, RunGameActivity.class, bundle);
                break;
            }
        }
    }

    @Override
    public void onSearchResults(int code, String msg, List<SearchInfo> searchInfo, int tag) {
        dismissLoading();
        // History is re-read from UserStore before the tag 1 merge below.
        this.historyList = UserStore.getSearchHistory();
        switch (code){
            case 0:{
                // Tag 0 fills the hot-term labels and tag 1 fills history; other tags and non-zero
                // codes change nothing beyond closing the spinner.
                if (tag == 0){
                    hotLabels.setLabels(searchInfo,(textView, position, data) -> {
                        return data.getSearchValue();
                    });
                }else if(tag == 1){
                    // Logged-in history is capped at ten labels. Example: 7 stored and 5 from the
                    // server gives the 7 plus the first 3; 7 stored and 2 from the server gives 9.
                    if (historyList != null) {
                        //判断本地历史纪录数小于10
                        if (historyList.size() < 10) {
                            //判断热词搜索结果不为空
                            if (searchInfo.size() > 0) {
                                //热词搜索结果不少于本地列表可容纳数
                                if (searchInfo.size() >= (10 - historyList.size())) {
                                    // The count is fixed before the loop because each add grows
                                    // historyList. With a live size bound, 7 stored entries would
                                    // take only 2 server entries instead of 3.
                                    int historyCount = historyList.size();
                                    for (int i = 0; i< (10 - historyCount); i++){
                                        this.historyList.add(searchInfo.get(i));
                                    }
                                } else {
                                    this.historyList.addAll(searchInfo);
                                }
                                if (this.historyList.size() > 0) {
                                    historyContainer.setVisibility(View.VISIBLE);
                                    historyLabels.setVisibility(View.VISIBLE);
                                    historyLabels.setLabels(this.historyList, (textView, position, data) -> {
                                        return data.getSearchValue();
                                    });
                                } else {
                                    historyContainer.setVisibility(View.VISIBLE);
                                    historyLabels.setVisibility(View.VISIBLE);
                                    historyLabels.setLabels(searchInfo, (textView, position, data) -> {
                                        return data.getSearchValue();
                                    });
                                }
                            } else {
                                if (this.historyList.size() > 0) {
                                    historyContainer.setVisibility(View.VISIBLE);
                                    historyLabels.setVisibility(View.VISIBLE);
                                    historyLabels.setLabels(this.historyList, (textView, position, data) -> {
                                        return data.getSearchValue();
                                    });
                                }
                            }
                        } else {
                            // With exactly ten stored entries the labels are redrawn from them
                            // alone; more than ten leaves the labels unchanged.
                            if (historyList.size() == 10) {
                                historyLabels.setLabels(this.historyList, (textView, position, data) -> {
                                    return data.getSearchValue();
                                });
                            }
                        }
                    }else{
                        // Without stored history, the server entries are shown as they are,
                        // provided there are any.
                        if (searchInfo.size() > 0){
                            historyContainer.setVisibility(View.VISIBLE);
                            historyLabels.setVisibility(View.VISIBLE);
                            historyLabels.setLabels(searchInfo, (textView, position, data) -> {
                                return data.getSearchValue();
                            });
                        }
                    }

                }

                break;
            }
        }
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onErrorMessage(int code, String message) {
        // Every error is shown as a toast; code 0 also empties local history and hides its labels,
        // as the logged-out clear does.
        dismissLoading();
        ToastUtils.showShort(this, message);
        switch (code) {
            case 0: {
                UserStore.clearSearchHistory();
                historyContainer.setVisibility(View.GONE);
                historyLabels.setVisibility(View.GONE);
                break;
            }
        }
    }
}
