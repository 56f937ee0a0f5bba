/*
 * Lets the user search templates by text, page through results with pull-to-refresh, pick one and
 * fetch its keymap, then hand the choice back to the caller. Search, refresh and load-more all go
 * through loadSearchResults, which reads the shared pageNum and may advance it after each success.
 * selectedIndex links a tapped row to the use button and to requestKeymap. Every exit with a
 * result goes through finishWithResult with result code 111, carrying create_type 4 after a keymap
 * was fetched or 5 from the default button.
 */
package com.evsalix.gamelib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.TemplateAdapter;
import com.evsalix.gamelib.api.TemplateApi;
import com.evsalix.gamelib.base.BaseActivity;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.bean.KeymapResponse;
import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.util.KeyboardUtil;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.callback.ApiCallback;
import com.evsalix.gamelib.widget.RemotePullFreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateSearchActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = TemplateSearchActivity.class.getSimpleName();

    private ImageView backView;
    private EditText searchInput;
    private RemotePullFreshLayout pullLayout;
    private RecyclerView resultList;
    private ConstraintLayout useLayout;
    private Button useButton;
    private ConstraintLayout emptyLayout;
    private Button defaultButton;

    private TemplateAdapter resultAdapter;
    /**
     * Backing list shared with the adapter; replaced on page 1 and appended to on later pages.
     */
    private List<MyCreateListInfo.DataBean> items = new ArrayList<>();

    /**
     * -1 means nothing is selected; the use button stays unclickable until a row tap sets a real
     * index.
     */
    private int selectedIndex = -1;
    /**
     * keymap, keymapName and templateId keep their initial values unless requestKeymap succeeds,
     * so a type 5 result carries those initial values.
     */
    private String keymap = "";
    private String keymapName = "";
    private String uuid = "";
    /**
     * Next page to request, starting at 1; reset to 1 by refresh and by a new search, and advanced
     * only in loadSearchResults.
     */
    private int pageNum = 1;   // 页码标签
    private int templateId;
    private int createdNum;
    private GameInfo gameInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_search);
        initData();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        AnalysysAgent.pageView(this, "搜索结果页");
        backView = (ImageView) findViewById(R.id.iv_template_search_back);
        searchInput = (EditText) findViewById(R.id.et_template_search);
        pullLayout = (RemotePullFreshLayout) findViewById(R.id.fresh_template_search);
        resultList = (RecyclerView) findViewById(R.id.rv_template_search);
        useLayout = (ConstraintLayout) findViewById(R.id.cl_template_search_use);
        useButton = (Button) findViewById(R.id.bt_template_search_use);
        emptyLayout = (ConstraintLayout) findViewById(R.id.layout_template_search_default);
        defaultButton = (Button) findViewById(R.id.bt_template_search_default);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            uuid = bundle.getString("uuid", "");
            createdNum = bundle.getInt("createdNum", 0);
            gameInfo = (GameInfo) bundle.getSerializable("game_info");
        }

        // Focuses the input and opens the keyboard so typing can start at once.
        searchInput.requestFocus();
        KeyboardUtil.showSoftInput(TemplateSearchActivity.this, searchInput);

        resultAdapter = new TemplateAdapter(TemplateSearchActivity.this, items);
        resultList.setLayoutManager(new LinearLayoutManager(TemplateSearchActivity.this));
        resultList.setAdapter(resultAdapter);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        searchInput.setOnClickListener(this);

        pullLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, which also replaces the list on success; load more
                // keeps pageNum as the last success left it.
                pageNum = 1;
                //加载数据
                loadSearchResults();
            }

            @Override
            public void onLoadMore() {
                //加载数据
                loadSearchResults();
            }
        });

        resultAdapter.setOnItemClickListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                selectedIndex = index;
                // An index equal to NO_POSITION (-1) is ignored, so such a tap does not enable the
                // button.
                if(selectedIndex != RecyclerView.NO_POSITION) {
                    useButton.setBackgroundResource(R.drawable.shape_green_00eada_18dp);
                    useButton.setClickable(true);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false lets the
                // editor still apply its default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("btn_name", "搜索");
                    result.put("page_name", "搜索结果页");
                    if(gameInfo != null) {
                        result.put("game_area", gameInfo.getArea());
                        result.put("game_name", gameInfo.getGameName());
                    }
                    AnalysysAgent.track(TemplateSearchActivity.this, "set_oneself_surface", result);
                    showLoading(false);
                    pageNum = 1;
                    loadSearchResults();
                    KeyboardUtil.setSoftInputShown(false, TemplateSearchActivity.this, searchInput);
                }
                return false;
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> result = new HashMap<>();
                result.put("btn_name", "试用");
                result.put("page_name", "搜索结果页");
                if(gameInfo != null) {
                    result.put("game_area", gameInfo.getArea());
                    result.put("game_name", gameInfo.getGameName());
                }
                // selectedIndex must be a valid row here; the button only becomes clickable after
                // a row tap and is disabled again when a page-1 reload shrinks the list below the
                // selection.
                result.put("model_label", items.get(selectedIndex).getAppName());
                AnalysysAgent.track(TemplateSearchActivity.this, "set_oneself_surface", result);
                showLoading(false);
                requestKeymap();
            }
        });

        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(5);
            }
        });

        // Must come after setOnClickListener, because setting a click listener marks the view
        // clickable again.
        useButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_template_search_back) {
            KeyboardUtil.setSoftInputShown(false, TemplateSearchActivity.this, searchInput);
            TemplateSearchActivity.this.finish();
        } else if(id == R.id.et_template_search) {
            // Tapping the input hides both the results and the empty view until the next search
            // response shows one of them.
            pullLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void loadSearchResults() {
        // 20 is the page size and matches the divisor used for the page count below.
        TemplateApi.searchTemplates(3, uuid, 1, searchInput.getText().toString(), pageNum, 20, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                pullLayout.finishPull();
                MyCreateListInfo myCreateListInfo = (MyCreateListInfo) o;
                if (myCreateListInfo != null) {
                    int pages = 0;
                    if (myCreateListInfo.getApiCode() == 0) {
                        if (myCreateListInfo.getCode() == 0) {
                            // Page 1 replaces the list; a selection that now points past the end
                            // is cleared and the use button greyed and disabled.
                            if (pageNum == 1) {
                                items.clear();
                                items.addAll(myCreateListInfo.getData());
                                if (selectedIndex >= items.size()) {
                                    selectedIndex = -1;
                                    useButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
                                    useButton.setClickable(false);
                                }
                            } else if (pageNum > 1) {
                                items.addAll(myCreateListInfo.getData());
                            }
                            if (resultAdapter != null) {
                                resultAdapter.setData(items);
                            }
                            // The use button and results show only when something was found;
                            // otherwise the empty view with the default button appears.
                            if (items.size() == 0) {
                                useButton.setVisibility(View.GONE);
                                pullLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                useButton.setVisibility(View.VISIBLE);
                                pullLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    //当前第n页，每页显示n条，总共n条数据
                    if (myCreateListInfo.getCount() % 20 > 0) {
                        pages = myCreateListInfo.getCount() / 20 + 1;
                    } else {
                        pages = myCreateListInfo.getCount() / 20;
                    }
                    // pageNum advances only when there are more than 20 results: with count 45,
                    // successes on pages 1, 2 and 3 move it to 2, 3 and 4, after which 4 > 3 holds
                    // it there. With 20 or fewer it stays 1, so load more requests page 1 again
                    // and replaces the list.
                    if (myCreateListInfo.getCount() > 20) {
                        if (pageNum > pages) {
                            //最后一页
                        } else {
                            pageNum++;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                hideLoading();
                checkNetWorkInfo(o.toString());
                pullLayout.finishPull();
            }
        });
    }

    private void requestKeymap() {
        // The keymap, name and id stored on success all come from items at selectedIndex and are
        // returned with create_type 4.
        TemplateApi.getTemplateKeymap(items.get(selectedIndex).getId(), 1, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                KeymapResponse keymapResponse = (KeymapResponse) o;
                // A nonzero apiCode leaves the screen open with no message; a nonzero code shows
                // the server message as a toast.
                if(keymapResponse.getApiCode() == 0) {
                    if(keymapResponse.getCode() == 0) {
                        keymap = keymapResponse.getData();
                        keymapName = items.get(selectedIndex).getName();
                        templateId = items.get(selectedIndex).getId();
                        finishWithResult(4);
                    } else {
                        ToastUtil.showToast(TemplateSearchActivity.this, keymapResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Object o) {
                hideLoading();
                checkNetWorkInfo(o.toString());
            }
        });
    }

    /**
     * The result code is always 111, which the calling screen checks; createdNum is echoed back
     * unchanged from the launch extras.
     */
    public void finishWithResult(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", type);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        bundle.putInt("templateId", templateId);
        bundle.putInt("createdNum", createdNum);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        TemplateSearchActivity.this.setResult(111, intent);
        TemplateSearchActivity.this.finish();
    }
}
