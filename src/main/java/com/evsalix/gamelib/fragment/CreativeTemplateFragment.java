/*
 * Fragment listing the user's own templates in a pull-to-refresh list next to the current default
 * template, and handing the chosen template back to its host activity as a result. onResume starts
 * both the paged list request and the default-template request while the list is empty; each list
 * response replaces myCreateList on page 1 or appends to it, and the adapter shows that same list.
 * Picking a row enables the use button, which fetches that template's keymap and returns it with
 * create type 4; the edit icon returns the default template's keymap with create type 2. Both
 * paths set result code 111 and finish the activity.
 */
package com.evsalix.gamelib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.TemplateAdapter;
import com.evsalix.gamelib.api.TemplateApi;
import com.evsalix.gamelib.base.BaseFragment;
import com.evsalix.gamelib.bean.DefaultTemplateInfo;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.bean.KeymapResponse;
import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.callback.ApiCallback;
import com.evsalix.gamelib.utils.ToastUtil;
import com.evsalix.gamelib.widget.RemotePullFreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @des 创意模板
 */
public class CreativeTemplateFragment extends BaseFragment {

    private static final String TAG = CreativeTemplateFragment.class.getSimpleName();

    private Button useButton;
    private TextView defaultTextView;
    private Button defaultButton;
    private ImageView editImage;

    private RemotePullFreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private ConstraintLayout defaultLayout;

    private TemplateAdapter adapter;

    private GameInfo gameInfo;

    private int categoryId;
    private int createdNum;
    private OnCancelListener cancelListener;
    /**
     * Shared with the adapter: the same instance goes to TemplateAdapter and to every setData
     * call, and it is cleared and refilled in place rather than replaced.
     */
    private List<MyCreateListInfo.DataBean> myCreateList = new ArrayList<>(); // 我的创建-模板列表
    /**
     * Replaced as a whole on each successful default-template response; only element 0 is read,
     * for the label, the edit keymap and the returned template id.
     */
    private List<DefaultTemplateInfo.DataBean> defaultTemplates = new ArrayList<>();//默认模板
    private String userCode = "";       // 请求user_code
    private String keymap = "";         // 请求-keymap
    private String defaultKeymap = "";      //默认模板keymap
    private String keymapName = "";
    private String defaultKeymapName = "";
    /**
     * -1 while nothing is selected; otherwise an index into myCreateList, reset to -1 when a
     * page-1 reload leaves it out of range.
     */
    private int selectedIndex = -1;     // 选择的模板索引
    /**
     * Page number sent with the next list request; the response handler advances it, while
     * onRefresh and setCategoryId reset it to 1.
     */
    private int pageIndex = 1;
    private int templateId;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creative_template, container, false);
        initViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list means either the first show or a user with no templates, so in the latter
        // case both requests run again on every resume.
        if (myCreateList.size() == 0) {
            loadMyCreateList();
            loadDefaultTemplate();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        swipeLayout = (RemotePullFreshLayout) view.findViewById(R.id.swipe_creative_template);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_creative_template);
        defaultTextView = (TextView) view.findViewById(R.id.tv_creative_template_default);
        editImage = (ImageView) view.findViewById(R.id.iv_creative_template_edit);
        useButton = (Button) view.findViewById(R.id.bt_creative_template_use);
        defaultLayout = (ConstraintLayout) view.findViewById(R.id.layout_creative_template_default);
        defaultButton = (Button) view.findViewById(R.id.bt_creative_template_default);

        // BaseFragment sets context only in onViewCreated, which runs after onCreateView, so on
        // first creation it is still null here and getContext() supplies it.
        if (context == null) {
            context = getContext();
        }
        adapter = new TemplateAdapter(context, myCreateList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        // 刷新控件
        swipeLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadMyCreateList();
            }

            @Override
            public void onLoadMore() {
                // More pages load only while pageIndex is below 3. With a count of 45, page 1
                // moves pageIndex to 2 and page 2 moves it to 3, so the next pull just ends.
                if (pageIndex < 3) {
                    loadMyCreateList();
                } else {
                    swipeLayout.finishPull();
                }
            }
        });
        // 选中-模板
        adapter.setOnItemClickListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                // selectedIndex takes the position even when it is NO_POSITION (-1), which the use
                // button's -1 check treats as no selection.
                if (selectedIndex != RecyclerView.NO_POSITION) {
                    useButton.setBackgroundResource(R.drawable.shape_green_00eada_18dp);
                    useButton.setClickable(true);
                }
            }
        });

        // 编辑
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上报创意模板页面-用户-编辑
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("btn_name", "编辑");
                eventMap.put("page_name", "创意模板");
                if (gameInfo != null) {
                    eventMap.put("game_area", gameInfo.getArea());
                    eventMap.put("game_name", gameInfo.getGameName());
                }
                AnalysysAgent.track(context, "set_oneself_surface", eventMap);

                // 判断是否需要跳转
                if (createdNum >= 20 && defaultTextView.getText().toString().equals("当前默认：")) {
                    ToastUtil.showToast(context, "您的创建模板已达上限20套\n请在“我的创建”里删除后执行操作");
                } else {
                    returnResultWithTemplate(2, defaultKeymap, defaultKeymapName);
                }
            }
        });

        // 试用
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no row has been picked since the list was last reset, so a tap does
                // nothing.
                if (selectedIndex != -1) {
                    //上报创意模板页面-用户-试用
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("btn_name", "试用");
                    eventMap.put("page_name", "创意模板");
                    if (gameInfo != null) {
                        eventMap.put("game_area", gameInfo.getArea());
                        eventMap.put("game_name", gameInfo.getGameName());
                    }
                    eventMap.put("model_label", myCreateList.get(selectedIndex).getAppName());
                    AnalysysAgent.track(context, "set_oneself_surface", eventMap);

                    // 请求我的创建-keymap信息
                    showLoading(false);
                    // 4 is the use-template create type that returnResult passes back to the
                    // activity.
                    requestKeymap(4);
                }
            }
        });

        //创意模板 - 默认
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener this button does nothing.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        // setOnClickListener makes a view clickable, so this must come after the listener above or
        // the use button would start enabled.
        useButton.setClickable(false);
    }

    // 分页查询CreateInfo信息
    private void loadMyCreateList() {
        // Requests page pageIndex with 25 rows for categoryId and the current user code.
        TemplateApi.getMyCreateList(2, getUserCode(), categoryId, "", pageIndex, 25, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                swipeLayout.finishPull();
                MyCreateListInfo myCreateListInfo = (MyCreateListInfo) data;
                if (myCreateListInfo != null) {
                    // Both apiCode and code must be 0 before the list changes; otherwise only the
                    // page step below runs.
                    if (myCreateListInfo.getApiCode() == 0 && myCreateListInfo.getCode() == 0) {
                        if (pageIndex == 1) {
                            myCreateList.clear();
                            myCreateList.addAll(myCreateListInfo.getData());
                            // A shorter reloaded list can leave the selection past its end, so the
                            // selection is dropped and the use button disabled again.
                            if (selectedIndex >= myCreateList.size()) {
                                selectedIndex = -1;
                                useButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
                                useButton.setClickable(false);
                            }
                        } else if (pageIndex > 1) {
                            myCreateList.addAll(myCreateListInfo.getData());
                        }
                        if (adapter != null) {
                            adapter.setData(myCreateList);
                        }
                        // An empty list swaps to the default layout. A non-empty list switches
                        // back.
                        if (myCreateList.size() == 0) {
                            swipeLayout.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.VISIBLE);
                        } else {
                            swipeLayout.setVisibility(View.VISIBLE);
                            defaultLayout.setVisibility(View.GONE);
                        }
                    }
                    // Ceiling division by 20: a count of 45 gives 45 / 20 = 2 with remainder 5, so
                    // 3 pages; a count of 40 gives exactly 2.
                    int totalPages =
                            myCreateListInfo.getCount() % 20 > 0 ? (myCreateListInfo.getCount() / 20 + 1) : (myCreateListInfo.getCount() / 20);
                    // Runs whether or not the codes above were 0. A count of 20 or less never
                    // advances pageIndex, so it stays at 1.
                    if (myCreateListInfo.getCount() > 20 && pageIndex <= totalPages) {
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onFailure(Object data) {
                // Only the pull animation ends on failure; the list and pageIndex stay as they
                // were.
                swipeLayout.finishPull();
            }
        });

    }

    /**
     * Expects selectedIndex to be a valid index into myCreateList; the callback reads the row at
     * that index again for its name and id.
     */
    private void requestKeymap(final int createType) {
        TemplateApi.getKeymap(myCreateList.get(selectedIndex).getId(), 1, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                KeymapResponse keymapResponse = (KeymapResponse) data;
                // A non-zero apiCode ends with only the loading dialog hidden; a non-zero code
                // shows the server message instead of returning.
                if (keymapResponse.getApiCode() == 0) {
                    if (keymapResponse.getCode() == 0) {
                        keymap = keymapResponse.getData();
                        keymapName = myCreateList.get(selectedIndex).getName();
                        templateId = myCreateList.get(selectedIndex).getId();
                        returnResult(createType, keymap);
                    } else {
                        ToastUtil.showToast(context, keymapResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Object data) {
                hideLoading();
                showError(data.toString());
            }
        });
    }

    /**
     * 加载默认模板信息
     */
    private void loadDefaultTemplate() {
        TemplateApi.getDefaultTemplate(userCode, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                DefaultTemplateInfo defaultTemplateInfo = (DefaultTemplateInfo) data;

                if (defaultTemplateInfo.getApiCode() == 0 && defaultTemplateInfo.getCode() == 0){
                    defaultTemplates = defaultTemplateInfo.getData();
                    // An empty list resets the label to the bare prefix and clears the keymap and
                    // name, which the edit button's limit check looks for.
                    if (defaultTemplates.size() > 0) {
                        defaultTextView.setText(String.format("当前默认：%s", defaultTemplates.get(0).getName()));
                        defaultKeymap = defaultTemplates.get(0).getKeymap();
                        defaultKeymapName = defaultTemplates.get(0).getName();
                    } else {
                        defaultTextView.setText("当前默认：");
                        defaultKeymap = "";
                        defaultKeymapName = "";
                    }
                }
            }

            @Override
            public void onFailure(Object data) {
                showError(data.toString());
            }
        });
    }

    /**
     * 设置返回结果
     *
     * @param createType 2.编辑模板; 4.使用模板;
     * @param keymap     模板信息
     */
    public void returnResult(int createType, String keymap) {

        // 返回Activity所需信息
        Bundle bundle = new Bundle();
        // keymapName and templateId come from the fields requestKeymap sets just before calling
        // this, so those must be set first.
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        bundle.putInt("templateId", templateId);
        bundle.putInt("createdNum", createdNum); // 已创建模板数目

        Intent intent = new Intent();
        intent.putExtras(bundle);
        Activity activity = getActivity();
        if (activity != null) {
            // If the fragment is detached, no result is set and the activity is not finished.
            activity.setResult(111, intent);
            activity.finish();
        }
    }

    /**
     * 设置返回结果，附带默认模板信息
     *
     * @param keymap     模板信息
     * @param createType 2.编辑模板; 4.使用模板;
     */
    public void returnResultWithTemplate(int createType, String keymap, String keymapName) {

        // 返回Activity所需信息
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        bundle.putInt("createdNum", createdNum);
        // templateUuid and templateId are added only when a default template was loaded; otherwise
        // the host gets neither extra.
        if (defaultTemplates.size() > 0) {
            bundle.putString("templateUuid", defaultTemplates.get(0).getAppUuid());
            /*
             * 默认模板ID
             */
            bundle.putInt("templateId", defaultTemplates.get(0).getId());
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // requireNonNull throws NullPointerException when the fragment is no longer attached,
        // unlike returnResult, which just skips.
        Objects.requireNonNull(getActivity()).setResult(111, intent);
        Objects.requireNonNull(getActivity()).finish();
    }


    public String getUserCode() {
        return userCode;
    }

    /**
     * Stores the value as userCode, which both the list request and the default-template request
     * send.
     */
    public void setGameId(String userCode) {
        this.userCode = userCode;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setCreatedNum(int createdNum) {
        this.createdNum = createdNum;
    }

    /**
     * Restarts paging at page 1 and requests the list at once, so the views must already exist
     * when the response arrives.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        pageIndex = 1;
        loadMyCreateList();
    }

    /**
     * Needs the views created; the edit button's limit check compares this label's text.
     */
    public void setDefaultText(String text) {
        defaultTextView.setText(text);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

}
