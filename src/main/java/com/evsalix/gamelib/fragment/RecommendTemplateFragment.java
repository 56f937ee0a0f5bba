/*
 * Lists a game's recommended templates page by page in a pull-to-refresh list, next to a panel
 * that shows the game's current default template, and hands a chosen template back to the host
 * activity. While no templates are held, onResume runs loadTemplates and loadDefaultTemplate. List
 * results feed the adapter, switch between the list and the default panel, and report the row
 * count to the parent's listener. Tapping a row stores selectedIndex and enables the use button,
 * which fetches that template's keymap and then finishes the activity through finishWithKeymap.
 * The edit icon finishes through finishWithTemplate with the default keymap, and setGameId must be
 * called before the fragment resumes because both requests read it.
 */
package com.evsalix.gamelib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.RecommendTemplateAdapter;
import com.evsalix.gamelib.api.TemplateApi;
import com.evsalix.gamelib.base.BaseFragment;
import com.evsalix.gamelib.bean.DefaultTemplateInfo;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.bean.KeymapResponse;
import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.callback.ApiCallback;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ChannelUtil;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.widget.RemotePullFreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 推荐模板
 */
public class RecommendTemplateFragment extends BaseFragment {


    private static final String TAG = RecommendTemplateFragment.class.getSimpleName();

    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView defaultText;
    private ImageView editIcon;
    private Button useButton;
    private ConstraintLayout defaultLayout;
    private TextView contactText;

    private RecommendTemplateAdapter adapter;
    /**
     * Backing list shared with the adapter: cleared and refilled on page 1, appended to on later
     * pages, and indexed by selectedIndex.
     */
    private List<MyCreateListInfo.DataBean> createdTemplates = new ArrayList<>();
    /**
     * Replaced wholesale by loadDefaultTemplate; only element 0 is ever read, by the default label
     * and by finishWithTemplate.
     */
    private List<DefaultTemplateInfo.DataBean> defaultTemplates = new ArrayList<>();
    private String gameId;
    private String keymap = "";
    private String defaultKeymap = "";
    private String keymapName = "";
    private String defaultKeymapName = "";
    /**
     * Set in fetchKeymap just before finishWithKeymap reads it, together with keymapName.
     */
    private int templateId;
    private int createdNum;
    private GameInfo gameInfo;
    private OnItemSelectedListener listener;
    /**
     * -1 means no row is chosen; the use button stays disabled while it holds that value.
     */
    private int selectedIndex = -1;
    /**
     * Next page to request; pull-to-refresh resets it to 1 and a response with more than one page
     * advances it.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_template, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while nothing is held, so returning after templates arrived keeps the list
        // and default panel as they were; an empty result reloads on every resume.
        if (createdTemplates.size() == 0) {
            loadTemplates();
            loadDefaultTemplate();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_recommend_template);
        recyclerView = view.findViewById(R.id.rv_recommend_template);
        defaultText = view.findViewById(R.id.tv_recommend_template_default);
        editIcon = view.findViewById(R.id.iv_recommend_template_edit);
        useButton = view.findViewById(R.id.bt_recommend_template_use);
        defaultLayout = view.findViewById(R.id.layout_recommend_template_default);
        contactText = view.findViewById(R.id.tv_recommend_template_default_contact);
        // context comes from BaseFragment and is filled here because the span colors, the adapter
        // and the channel check all need it.
        if (context == null) {
            context = getContext();
        }

        String text = contactText.getText().toString();
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
        // Colors the last four characters of the contact text; the layout string must be at least
        // four characters long, or the start index is negative and setSpan throws.
        ss.setSpan(span, text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //可点击的内容
        ClickableSpan contactClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(context.getResources().getColor(R.color.white));
            }

            @Override
            public void onClick(@NonNull View view) {
                // If no installed app handles the chat link, startActivity throws and the toast is
                // shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    startActivity(intent);
                } catch (Exception el) {
                    ToastUtil.show(context, "请先安装QQ！");
                }
            }

        };
        // Same range as the color span, so the tappable area matches the highlighted text.
        ss.setSpan(contactClickableSpan, text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactText.setText(ss);
        //设置可点击
        contactText.setMovementMethod(LinkMovementMethod.getInstance());

        // The adapter gets the same list object that loadTemplates mutates, and setData is still
        // called after each load.
        adapter = new RecommendTemplateAdapter(context, createdTemplates);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Hides the contact line for either of the two configured channels.
        if (ChannelUtil.getChannel(context).equals(AppConfig.CHANNEL_HIDDEN_CONTACT)
                || ChannelUtil.getChannel(context).equals(AppConfig.CHANNEL_HIDDEN_CONTACT_ALT)) {
            contactText.setVisibility(View.GONE);
        }
    }

    private void setListeners() {

        refreshLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess clear the list instead of appending to it.
                page = 1;
                loadTemplates();
            }

            @Override
            public void onLoadMore() {
                // Requests whatever page the last successful response advanced the counter to.
                loadTemplates();
            }
        });

        adapter.setOnItemClickListener(new RecommendTemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                // NO_POSITION is -1, the same value that means nothing selected, so an invalid
                // position does not enable the button.
                if (selectedIndex != RecyclerView.NO_POSITION) {
                    useButton.setBackgroundResource(R.drawable.shape_green_00eada_18dp);
                    useButton.setClickable(true);
                }
            }
        });

        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计参数
                Map<String, Object> params = new HashMap<>();
                params.put("btn_name", "编辑");
                params.put("page_name", "推荐模板");
                if (gameInfo != null) {
                    params.put("game_area", gameInfo.getArea());
                    params.put("game_name", gameInfo.getGameName());
                }
                AnalysysAgent.track(context,"set_oneself_surface", params);

                // Blocks editing only when the user is at the 20-template limit and the label
                // holds just the prefix with no name, which is what loadDefaultTemplate writes
                // when the game has no default.
                if (createdNum >= 20 && defaultText.getText().toString().equals("当前默认：")) {
                    ToastUtil.showLong(context, "您的创建模板已达上限20套\n请在“我的创建”里删除后执行操作");
                    return;
                }
                // Create type 2 with the default keymap and name; both are empty strings if no
                // default has loaded.
                finishWithTemplate(2, defaultKeymap, defaultKeymapName);
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIndex != -1) {
                    //统计参数
                    Map<String, Object> params = new HashMap<>();
                    params.put("btn_name", "试用");
                    params.put("page_name", "模板广场");
                    if (gameInfo != null) {
                        params.put("game_area", gameInfo.getArea());
                        params.put("game_name", gameInfo.getGameName());
                    }
                    // Reached only when selectedIndex is not -1; it indexes createdTemplates.
                    params.put("model_label",createdTemplates.get(selectedIndex).getAppName());
                    AnalysysAgent.track(context,"set_oneself_surface", params);

                    // The loading view stays until fetchKeymap's callback hides it on success or
                    // failure.
                    showLoading(false);
                    fetchKeymap(4);
                }
            }
        });
        // Must come after setOnClickListener, because attaching a click listener makes a view
        // clickable again; the button stays disabled until a row is selected.
        useButton.setClickable(false);
    }

    private void loadTemplates() {
        // Requests pages of 20 rows for the current page counter; the other arguments are fixed
        // values.
        TemplateApi.getTemplateList(1, getGameId(), 0, "", page, 20, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Stops the refresh indicator first, whether or not the response turns out to be
                // usable.
                refreshLayout.finishRefresh();
                MyCreateListInfo list = (MyCreateListInfo) obj;
                if (list != null) {
                    if (list.getApiCode() == 0
                            && list.getCode() == 0) {
                        if (page == 1) {
                            createdTemplates.clear();
                            createdTemplates.addAll(list.getData());
                            // After a refresh shrinks the list, a selection past its end is
                            // cleared and the button disabled; for example, index 25 with 20 rows
                            // resets to -1.
                            if (selectedIndex >= createdTemplates.size()) {
                                selectedIndex = -1;
                                useButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
                                useButton.setClickable(false);
                            }
                        } else if (page>1) {
                            createdTemplates.addAll(list.getData());
                        }
                        if (adapter != null) {
                            adapter.setData(createdTemplates);
                        }
                        // Passes the total number of rows loaded so far, not the page size;
                        // TemplateSquareFragment shows it in the tab title.
                        if (listener != null) {
                            listener.onItemSelected(createdTemplates.size());
                        }
                        // With no rows, the list is replaced by the default-template panel.
                        if (createdTemplates.size() == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.VISIBLE);
                        } else {
                            refreshLayout.setVisibility(View.VISIBLE);
                            defaultLayout.setVisibility(View.GONE);
                        }
                    }
                    // 每页20条
                    int totalPage = list.getCount()%20 > 0 ? list.getCount()/20+1 : list.getCount()/20;
                    // The page count is computed even when apiCode or code is nonzero, using
                    // ceiling division: a count of 45 gives 45/20 = 2 plus 1 for the remainder 5,
                    // so 3 pages, while 40 gives exactly 2. The counter moves only when more than
                    // 20 rows exist.
                    if (list.getCount() > 20 && page <= totalPage) {
                        page ++;
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                refreshLayout.finishRefresh();
                showError(obj.toString());
            }
        });
    }

    private void fetchKeymap(int createType) {
        // selectedIndex is read when the request is built and again in onSuccess, so the list must
        // still hold that index when the response arrives.
        TemplateApi.getKeymap(createdTemplates.get(selectedIndex).getId(), 1, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                KeymapResponse response = (KeymapResponse) obj;
                // A nonzero apiCode is ignored silently; a nonzero code shows the server's
                // message.
                if (response.getApiCode() == 0) {
                    if (response.getCode() == 0) {
                        keymap = response.getData();
                        keymapName = createdTemplates.get(selectedIndex).getName();
                        templateId = createdTemplates.get(selectedIndex).getId();
                        // keymapName and templateId are stored first because finishWithKeymap
                        // reads them from the fields, not from its arguments.
                        finishWithKeymap(createType, keymap);
                    } else {
                        ToastUtil.showLong(context, response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                hideLoading();
                showError(obj.toString());
            }
        });
    }

    private void loadDefaultTemplate() {

        // Reads the gameId field directly; results go only to the default label and the default
        // keymap fields, never to the list.
        TemplateApi.getDefaultTemplate(gameId, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                DefaultTemplateInfo info = (DefaultTemplateInfo) obj;
                if (info.getApiCode() == 0
                        && info.getCode() == 0) {
                    defaultTemplates = info.getData();
                    // Only the first default entry is used; an empty list resets the label to the
                    // bare prefix, which the edit icon's limit check compares against.
                    if (defaultTemplates.size() > 0) {
                        defaultText.setText(String.format("当前默认：%s", defaultTemplates.get(0).getName()));
                        defaultKeymap = defaultTemplates.get(0).getKeymap();
                        defaultKeymapName = defaultTemplates.get(0).getName();
                    } else {
                        defaultText.setText("当前默认：");
                        defaultKeymap = "";
                        defaultKeymapName = "";
                    }
                }

            }

            @Override
            public void onFailure(Object obj) {
                // On failure the previous default values stay in place.
                showError(obj.toString());
            }
        });
    }


    /**
     * Returns result code 111 to the host activity with createType, the keymap argument, and the
     * keymapName, templateId and createdNum fields, then finishes it; nothing happens when the
     * fragment has no activity.
     */
    public void finishWithKeymap(int createType, String keymap) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        bundle.putInt("templateId", templateId);
        bundle.putInt("createdNum", createdNum);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        Activity activity = getActivity();
        if (null != activity) {
            activity.setResult(111, intent);
            activity.finish();
        }
    }

    /**
     * Returns result code 111 like finishWithKeymap but takes the name as an argument, and adds
     * templateUuid and templateId only when a default template is loaded. Throws
     * NullPointerException when the fragment has no activity.
     */
    public void finishWithTemplate(int createType, String keymap, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", name);
        bundle.putInt("createdNum", createdNum);
        if (defaultTemplates.size() > 0) {
            bundle.putString("templateUuid", defaultTemplates.get(0).getAppUuid());
            bundle.putInt("templateId", defaultTemplates.get(0).getId());
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        Objects.requireNonNull(getActivity()).setResult(111, intent);
        Objects.requireNonNull(getActivity()).finish();
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setCreatedNum(int createdNum) {
        this.createdNum = createdNum;
    }

    /**
     * Writes straight to the bound TextView, so it works only after onCreateView has run.
     */
    public void setDefaultText(String defaultText) {
        this.defaultText.setText(defaultText);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the number of recommended templates loaded so far, after each successful list load.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int num);
    }
}
