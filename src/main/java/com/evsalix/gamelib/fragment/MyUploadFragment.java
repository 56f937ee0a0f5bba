/*
 * Shows the user's uploaded templates in a paged list and lets the user use one, edit one, jump to
 * the current default template, or delete one or many. The hosting activity is then finished with
 * the chosen keymap in a result bundle. loadCreatedList fills createdList from TemplateApi and
 * posts message 1 to RefreshHandler, which pushes the list into the adapter and switches between
 * the list and the empty layout. The adapter reports row selection, edit taps and checkbox changes
 * back through listeners, and these drive selectedPosition, selectedFlags, selectedCount and the
 * enabled look of the use and delete buttons. The host feeds in the uuid, game info, instance key
 * and create count through setters, and hears back through UploadListener.
 */
package com.evsalix.gamelib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.CreateListAdapter;
import com.evsalix.gamelib.activity.NoticeActivity;
import com.evsalix.gamelib.api.TemplateApi;
import com.evsalix.gamelib.base.BaseFragment;
import com.evsalix.gamelib.bean.DefaultTemplateInfo;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.bean.KeymapResponse;
import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.bean.ResponseBase;
import com.evsalix.gamelib.bean.TemplateNoticeInfo;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.util.WeakHandler;
import com.evsalix.gamelib.callback.ApiCallback;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.widget.NoticeDialog;
import com.evsalix.gamelib.widget.RemotePullFreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MyUploadFragment extends BaseFragment {

    private static final String TAG = MyUploadFragment.class.getSimpleName();
    private RemotePullFreshLayout pullLayout;
    private RecyclerView recyclerView;
    private ConstraintLayout operateLayout;
    private TextView defaultText;
    private ImageView editIcon;
    private Button useButton;
    private ConstraintLayout batchLayout;
    private CheckBox selectAllBox;
    private Button deleteButton;
    private ConstraintLayout defaultLayout;
    private Button defaultButton;

    private CreateListAdapter adapter;
    /**
     * The same list instance is handed to CreateListAdapter in initViews, so it is cleared and
     * refilled in place, never reassigned. Positions reported by the adapter index into it.
     */
    private List<MyCreateListInfo.DataBean> createdList = new ArrayList<>();
    /**
     * Holds the latest list response so the paging math after a fetch can read its total count.
     */
    private MyCreateListInfo listResponse;
    /**
     * Replaced wholesale by the server list in loadDefaultTemplate. Only entry 0 is ever read, as
     * the current default template.
     */
    private List<DefaultTemplateInfo.DataBean> defaultTemplates = new ArrayList<>();

    /**
     * Set by the host. The edit paths compare it with a cap of 20 before letting the user create
     * from a template.
     */
    private int createCount;
    private String uuid = "";
    private String instanceKey = "";
    private GameInfo gameInfo;
    /**
     * Holds the keymap text fetched for a list row. keymapName and keymapIsDefault are filled
     * alongside it, just before finishWithKeymap reads them.
     */
    private String keymap = "";
    /**
     * These describe the default template from loadDefaultTemplate. They are reset to empty or 0
     * when the server returns no default.
     */
    private String defaultKeymap = "";
    private String keymapName = "";
    private String defaultTemplateName = "";
    private int keymapIsDefault;
    private int templateIsDefault;
    /**
     * -1 means no row is picked for the use button. It is reset to -1 after any delete, or when a
     * page-1 reload shrinks the list below it.
     */
    private int selectedPosition = -1;
    private int selectedCount;
    /**
     * This is the array reported by the adapter's selection callback. It stays null until the
     * first checkbox change, and the delete handler treats null as every row selected.
     */
    private boolean[] selectedFlags;
    /**
     * When set, the next select-all checkbox change is swallowed. This lets the code untick the
     * box without that untick being read as "deselect all".
     */
    private boolean skipNextCheck;
    /**
     * This is the next page to request. It starts at 1, is reset to 1 on pull-refresh and after
     * deletes, and is advanced after each successful fetch while more pages exist.
     */
    private int pageNo = 1;

    /**
     * The weakly referenced handler lets list updates land on the handler's thread without keeping
     * a detached fragment alive.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(this);

    /**
     * Callbacks to the host. onEmpty fires when a fetch leaves the list empty, onCountChanged
     * gives the list size after each successful fetch, and onDefaultLabelChanged mirrors the
     * default-template label text.
     */
    public interface UploadListener {
        void onEmpty();

        void onDefaultClicked();

        void onDefaultLabelChanged(String text);

        void onCountChanged(int count);
    }

    /**
     * Declares no methods. setSelectionMode only stores the instance passed to it.
     */
    public interface PickListener {
    }

    private UploadListener uploadListener;
    private PickListener pickListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_upload, container, false);
        initViews(view);
        bindListeners();
        return view;

    }

    /**
     * Fetches only while the list is empty, so returning to a fragment that already shows rows
     * does not refetch or reset paging.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (createdList.size() == 0) {
            loadCreatedList();
            loadDefaultTemplate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The notice dialogs are requested afresh each time the fragment becomes visible to the
        // user, so they can show again on every visit.
        if (isVisibleToUser) {
            showNoticeDialogs();
        }
    }

    private void initViews(View view) {
        pullLayout = view.findViewById(R.id.swipe_my_upload);
        recyclerView = view.findViewById(R.id.rv_my_upload);
        operateLayout = view.findViewById(R.id.cl_my_upload_operate);
        defaultText = view.findViewById(R.id.tv_my_upload_default);
        editIcon = view.findViewById(R.id.iv_my_upload_edit);
        useButton = view.findViewById(R.id.bt_my_upload_use);
        batchLayout = view.findViewById(R.id.cl_my_upload_batch);
        selectAllBox = view.findViewById(R.id.cb_my_upload_batch);
        deleteButton = view.findViewById(R.id.bt_my_upload_batch_delete);
        defaultLayout = view.findViewById(R.id.layout_my_upload_default);
        defaultButton = view.findViewById(R.id.bt_my_upload_default);
        // context is inherited from BaseFragment. It is filled from getContext here if still null,
        // because the adapter, toasts and analytics calls all use it.
        if (context == null) {
            context = getContext();
        }

        adapter = new CreateListAdapter(context, createdList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        pullLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, which makes loadCreatedList replace the
                // list. Load-more keeps whatever pageNo the previous response advanced to, which
                // makes it append.
                pageNo = 1;
                loadCreatedList();
            }

            @Override
            public void onLoadMore() {
                loadCreatedList();
            }
        });

        adapter.setOnEditListener(new CreateListAdapter.OnEditListener() {
            @Override
            public void onEdit(int position) {
                Map<String, Object> map = new HashMap<>();
                map.put("btn_name", "编辑");
                map.put("page_name", "我的上传");
                if (gameInfo != null) {
                    map.put("game_area", gameInfo.getArea());
                    map.put("game_name", gameInfo.getGameName());
                }
                AnalysysAgent.track(context, "set_oneself_surface", map);
                // At 20 or more created templates the edit is refused with a toast before any
                // network call is made.
                if (createCount >= 20) {
                    ToastUtil.show(context, "您的创建模板已达上限20套\n请在“我的创建”里删除后执行操作");
                    return;
                }
                // The adapter can report NO_POSITION for a row that is no longer laid out, and
                // indexing createdList with it would throw.
                if (position != RecyclerView.NO_POSITION) {
                    showLoading(false);
                    loadKeymapAndFinish(2, position);
                }
            }
        });

        adapter.setOnItemSelectListener(new CreateListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                selectedPosition = position;
                enableUseButton();
            }
        });

        adapter.setOnSelectionChangedListener(new CreateListAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(boolean[] selectedFlags) {
                // The count is rebuilt from scratch on every callback. For example, with three
                // rows and flags [true, false, true], the loop enables delete and ends with
                // selectedCount 2.
                selectedCount = 0;
                MyUploadFragment.this.selectedFlags = selectedFlags;
                // The loop is bounded by createdList.size(), so the adapter's array must be at
                // least that long.
                for (int i = 0; i < createdList.size(); i++) {
                    if (MyUploadFragment.this.selectedFlags[i]) {
                        enableDeleteButton();
                        selectedCount++;
                    }
                }
                if (selectedCount == 0) {
                    disableDeleteButton();
                    selectAllBox.setChecked(false);
                } else if (selectedCount < createdList.size()) {
                    if (selectAllBox.isChecked()) {
                        skipNextCheck = true;
                    }
                    selectAllBox.setChecked(false);
                }
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is consumed here, so only the one programmatic untick is ignored.
                if (skipNextCheck) {
                    skipNextCheck = false;
                    return;
                }
                if (adapter != null) {
                    // This pushes the all-on or all-off state into the adapter's checkboxes.
                    // selectedCount is then set to the full row count either way, so a later
                    // delete tap with the box ticked takes the batch path whenever there is more
                    // than one row.
                    adapter.setMode(2, isChecked);
                    selectedCount = createdList.size();
                }
                if (isChecked) {
                    enableDeleteButton();
                } else {
                    disableDeleteButton();
                }
            }
        });

        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("btn_name", "编辑");
                map.put("page_name", "我的上传");
                if (gameInfo != null) {
                    map.put("game_area", gameInfo.getArea());
                    map.put("game_name", gameInfo.getGameName());
                }
                AnalysysAgent.track(context, "set_oneself_surface", map);
                // The label equals the bare prefix only when loadDefaultTemplate found no default,
                // so the cap applies only in that case. Otherwise the current default keymap is
                // returned even at 20 templates.
                if (createCount >= 20 && defaultText.getText().toString().equals("当前默认：")) {
                    ToastUtil.show(context, "您的创建模板已达上限20套\n请在“我的创建”里删除后执行操作");
                    return;
                }
                // 2 is passed through as create_type in the result bundle, the same value the row
                // edit path passes.
                finishWithTemplate(2, defaultKeymap, defaultTemplateName);
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also made unclickable while nothing is picked; this check guards
                // the -1 index into createdList.
                if (selectedPosition != -1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("btn_name", "使用");
                    map.put("page_name", "我的上传");
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    // The picked row's app name is added as the template label for the analytics
                    // event.
                    map.put("model_label", createdList.get(selectedPosition).getAppName());
                    AnalysysAgent.track(context, "set_oneself_surface", map);

                    showLoading(false);
                    // 3 becomes create_type in the result bundle and distinguishes using a row
                    // from editing it (2).
                    useSelected(3);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With exactly one selection, the row is deleted by its own id through
                // deleteTemplate(int). With several selections, the ids are collected and sent in
                // a single deleteTemplates call.
                if (selectedCount == 1) {
                    for (int i = 0; i < createdList.size(); i++) {
                        if (selectedFlags != null) {
                            if (selectedFlags[i]) {
                                showLoading(false);
                                deleteTemplate(i);
                            }
                        } else {
                            showLoading(false);
                            deleteTemplate(i);
                        }
                    }
                } else if (selectedCount > 1) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < createdList.size(); i++) {
                        if (selectedFlags != null) {
                            if (selectedFlags[i]) {
                                ids.add(String.valueOf(createdList.get(i).getId()));
                            }
                        } else {
                            ids.add(String.valueOf(createdList.get(i).getId()));
                        }
                    }
                    // The API takes a String array, so the list is copied into one of the same
                    // length.
                    String[] idArray = new String[ids.size()];
                    for (int i = 0; i < ids.size(); i++) {
                        idArray[i] = ids.get(i);
                    }
                    showLoading(false);
                    deleteTemplates(idArray);
                }
            }
        });

        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment does nothing itself here; the host decides what the default button
                // leads to.
                if (uploadListener != null) {
                    uploadListener.onDefaultClicked();
                }
            }
        });

        //默认都不可点击
        deleteButton.setClickable(false);
        useButton.setClickable(false);
    }

    /**
     * The four helpers below keep the background colour and clickability in step, so the buttons
     * look disabled exactly when taps are ignored.
     */
    private void enableUseButton() {
        useButton.setBackgroundResource(R.drawable.shape_yellow_ffc200_18dp);
        useButton.setClickable(true);
    }

    private void disableUseButton() {
        useButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
        useButton.setClickable(false);
    }

    private void disableDeleteButton() {
        deleteButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
        deleteButton.setClickable(false);
    }

    private void enableDeleteButton() {
        deleteButton.setBackgroundResource(R.drawable.shape_red_ff4848_18dp);
        deleteButton.setClickable(true);
    }

    /**
     * Only message 1 is handled, and loadCreatedList sends it after updating createdList. get()
     * returns null once the fragment is gone, and then the message is dropped.
     */
    private static class RefreshHandler extends WeakHandler<MyUploadFragment> {
        public RefreshHandler(MyUploadFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyUploadFragment owner = get();
            if (owner != null) {
                if (msg.what == 1) {
                    // The adapter is given the shared list again so it redraws after createdList
                    // was changed in place.
                    owner.adapter.setData(owner.createdList);
                    // With no rows, the empty layout replaces the pull list, select-all is made
                    // unclickable, the normal operate bar is forced back, and the host is told
                    // through onEmpty.
                    if (owner.createdList.size() == 0) {
                        owner.disableUseButton();
                        owner.defaultLayout.setVisibility(View.VISIBLE);
                        owner.pullLayout.setVisibility(View.GONE);
                        owner.selectAllBox.setClickable(false);
                        owner.showOperateBar();
                        if (owner.uploadListener != null) {
                            owner.uploadListener.onEmpty();
                        }
                    } else {
                        owner.defaultLayout.setVisibility(View.GONE);
                        owner.pullLayout.setVisibility(View.VISIBLE);
                        owner.selectAllBox.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * Packs the fetched keymap into the activity result with result code 111 and closes the
     * activity. keymapName and keymapIsDefault come from fields, so they must be set before this
     * call, as loadKeymapAndFinish does.
     */
    public void finishWithKeymap(int createType, String keymap) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        bundle.putInt("isDefault", keymapIsDefault);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // requireNonNull throws if the fragment is no longer attached when the result is
        // delivered.
        Objects.requireNonNull(getActivity()).setResult(111, intent);
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * This is like finishWithKeymap but for the default template. It also adds templateUuid and
     * templateId from default entry 0 when one was loaded; otherwise those keys are absent from
     * the bundle.
     */
    public void finishWithTemplate(int createType, String keymap, String keymapName) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        bundle.putInt("isDefault", templateIsDefault);
        if (defaultTemplates.size() > 0) {
            bundle.putString("templateUuid", defaultTemplates.get(0).getAppUuid());
            bundle.putInt("templateId", defaultTemplates.get(0).getId());
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        Objects.requireNonNull(getActivity()).setResult(111, intent);
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * Mode 0 leaves batch mode: it unticks select-all, greys out delete and restores the operate
     * bar. Mode 1 shows the batch bar. Any mode value is then passed to the adapter along with the
     * box's current ticked state, which is false after mode 0.
     */
    public void setSelectionMode(int mode, PickListener pickListener) {
        this.pickListener = pickListener;
        if (mode == 0) {
            skipNextCheck = false;
            selectAllBox.setChecked(false);
            disableDeleteButton();
            showOperateBar();
        } else if (mode == 1) {
            showBatchBar();
        }
        if (adapter != null) {
            adapter.setMode(mode, selectAllBox.isChecked());
        }
    }

    /**
     * pageNo is left as the last fetch set it, so a host refresh after paging requests the next
     * page and appends rather than reloading page 1.
     */
    public void refresh() {
        loadCreatedList();
    }

    /**
     * The host can override the label set by loadDefaultTemplate, which also changes whether the
     * edit icon's cap check applies.
     */
    public void setDefaultLabel(String text) {
        defaultText.setText(text);
    }

    private void showBatchBar() {
        operateLayout.setVisibility(View.GONE);
        batchLayout.setVisibility(View.VISIBLE);
    }

    private void showOperateBar() {
        operateLayout.setVisibility(View.VISIBLE);
        batchLayout.setVisibility(View.GONE);
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    /**
     * This uuid is sent with both the created-list and the default-template queries.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setCreateCount(int count) {
        this.createCount = count;
    }

    private void loadCreatedList() {
        // This requests page pageNo with a page size of 20; the 20 used in the paging math below
        // must match it.
        TemplateApi.queryCreatedTemplates(0, getUuid(), 0, "", pageNo, 20, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // The pull spinner is stopped before the body is checked, so it stops even for an
                // error code.
                pullLayout.onRefreshComplete();
                listResponse = (MyCreateListInfo) object;
                if (listResponse != null) {
                    if (listResponse.getApiCode() == 0 && listResponse.getCode() == 0) {
                        // Page 1 replaces the contents and any other page appends. Replacing in
                        // place keeps the adapter's reference valid.
                        if (pageNo == 1) {
                            createdList.clear();
                            createdList.addAll(listResponse.getData());
                            // For example, if row 5 was picked and the reload returns 3 rows, the
                            // pick is cleared and the use button greyed out.
                            if (selectedPosition >= createdList.size()) {
                                selectedPosition = -1;
                                disableUseButton();
                            }
                        } else if (pageNo > 1) {
                            createdList.addAll(listResponse.getData());
                        }

                        if (uploadListener != null) {
                            uploadListener.onCountChanged(createdList.size());
                        }
                        // The view update goes through the handler rather than being done here;
                        // the handler also decides the empty or non-empty layout.
                        refreshHandler.sendEmptyMessage(1);
                    }

                    // This is a ceiling division: a count of 45 gives 45 % 20 = 5, so 2 + 1 = 3
                    // pages, and a count of 40 gives exactly 2.
                    int totalPages;
                    if (listResponse.getCount() % 20 > 0) {
                        totalPages = listResponse.getCount() / 20 + 1;
                    } else {
                        totalPages = listResponse.getCount() / 20;
                    }
                    // With 20 or fewer items pageNo stays 1, so load-more refetches page 1 and
                    // replaces the list. Otherwise pageNo advances by one after each fetch that
                    // satisfies the check, even when the body carried an error code.
                    if (listResponse.getCount() > 20) {
                        if (pageNo <= totalPages) {
                            pageNo++;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object object) {
                // Failure stops the spinner and shows the error text, but leaves pageNo and the
                // list untouched.
                pullLayout.onRefreshComplete();
                showError(object.toString());
            }
        });
    }

    private void useSelected(int createType) {
        loadKeymapAndFinish(createType, selectedPosition);
    }

    /**
     * The row id is read when the request is sent, while the name and default flag are read from
     * the same position when the reply arrives. On a zero code the keymap is returned through
     * finishWithKeymap.
     */
    private void loadKeymapAndFinish(int createType, int position) {
        TemplateApi.queryKeymap(createdList.get(position).getId(), 1, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                KeymapResponse keymapResponse = (KeymapResponse) object;
                // A non-zero apiCode only hides the loading view, with no message; a non-zero code
                // shows the server message.
                if (keymapResponse.getApiCode() == 0) {
                    if (keymapResponse.getCode() == 0) {
                        keymap = keymapResponse.getData();
                        keymapName = createdList.get(position).getName();
                        keymapIsDefault = createdList.get(position).getIsDefault();
                        finishWithKeymap(createType, keymap);
                    } else {
                        ToastUtil.show(context, keymapResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Object object) {
                hideLoading();
                showError(object.toString());
            }
        });
    }

    private void loadDefaultTemplate() {
        // This runs on first resume together with the list fetch and has no paging.
        TemplateApi.queryDefaultTemplate(uuid, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                DefaultTemplateInfo templateResponse = (DefaultTemplateInfo) object;
                if (templateResponse.getApiCode() == 0 && templateResponse.getCode() == 0) {
                    // The field is reassigned to the server's list, so the new list is what
                    // finishWithTemplate reads later.
                    defaultTemplates = templateResponse.getData();
                    if (defaultTemplates.size() > 0) {
                        // The label is the fixed prefix followed by the name of default entry 0;
                        // the host gets the same text.
                        String template = String.format("当前默认：%s", defaultTemplates.get(0).getName());
                        if (uploadListener != null) {
                            uploadListener.onDefaultLabelChanged(template);
                        }
                        defaultText.setText(template);
                        defaultKeymap = defaultTemplates.get(0).getKeymap();
                        defaultTemplateName = defaultTemplates.get(0).getName();
                        templateIsDefault = defaultTemplates.get(0).getIsDefault();
                    } else {
                        defaultText.setText("当前默认：");
                        if (uploadListener != null) {
                            uploadListener.onDefaultLabelChanged("当前默认：");
                        }
                        defaultKeymap = "";
                        defaultTemplateName = "";
                        templateIsDefault = 0;
                        Intent intent = new Intent("CLEAR_DEFAULT_KEYMAP");
                        context.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(Object object) {
                showError(object.toString());
            }
        });
    }

    /**
     * The server message is shown as a toast whatever the codes are. On success the deletion is
     * logged with the number of ids, all selections and the use pick are cleared, and the list
     * reloads from page 1.
     */
    private void deleteTemplates(String[] ids) {
        TemplateApi.deleteTemplates(ids, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                ResponseBase responseBase = (ResponseBase) object;
                ToastUtil.show(context, responseBase.getMessage());
                if (responseBase.getApiCode() == 0 && responseBase.getCode() == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("instance_key", instanceKey);
                    map.put("cancel_num", ids.length);
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    AnalysysAgent.track(context, "template_num", map);
                    // Mode 2 with false is the same call the select-all untick makes, and it
                    // clears every row's checkbox in the adapter.
                    adapter.setMode(2, false);
                    disableDeleteButton();
                    selectedPosition = -1;
                    disableUseButton();
                    pageNo = 1;
                    loadCreatedList();
                }
            }

            @Override
            public void onFailure(Object object) {
                hideLoading();
                showError(object.toString());
            }
        });
    }

    /**
     * The id is read from the list position at request time; the position is used again on success
     * to drop the row locally.
     */
    private void deleteTemplate(int position) {
        TemplateApi.deleteTemplate(String.valueOf(createdList.get(position).getId()), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                ResponseBase responseBase = (ResponseBase) object;
                ToastUtil.show(context, responseBase.getMessage());
                if (responseBase.getApiCode() == 0 && responseBase.getCode() == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("instance_key", instanceKey);
                    // A single-row delete always reports a count of 1.
                    map.put("cancel_num", 1);
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    AnalysysAgent.track(context, "template_num", map);
                    // The row is removed locally right away, and the list is then reloaded from
                    // page 1.
                    createdList.remove(position);
                    adapter.removeItem(position);
                    disableDeleteButton();
                    selectedPosition = -1;
                    disableUseButton();
                    pageNo = 1;
                    loadCreatedList();
                }
            }

            @Override
            public void onFailure(Object object) {
                hideLoading();
                showError(object.toString());
            }
        });
    }

    /**
     * Fetches two lists, fail and cancel. If fail entries exist, a type 1 dialog is shown naming
     * the first entry with the total count. The cancel dialog appears only when that dialog is
     * dismissed by cancel. With no fail entries, the cancel dialog is shown directly.
     */
    private void showNoticeDialogs() {
        TemplateApi.queryNotices(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                TemplateNoticeInfo notice = (TemplateNoticeInfo) object;
                if (notice.getApiCode() == 0 && notice.getCode() == 0) {
                    if (notice.getData().getFail() != null
                            && notice.getData().getFail().size() > 0) {
                        new NoticeDialog.NoticeDialogBuilder(context)
                                .setType(1)
                                .setMessage(notice.getData().getFail().get(0).getName())
                                .setCount(notice.getData().getFail().size())
                                .setOnConfirmListener(new NoticeDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("noticeType", 1);
                                        // The whole notice response is passed to NoticeActivity,
                                        // and noticeType says which of the two lists to show.
                                        bundle.putSerializable("noticeInfo", notice);
                                        ActivityNavigator.start(context, NoticeActivity.class, bundle);
                                    }
                                })
                                .setOnCancelListener(new NoticeDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        if (notice.getData().getCancel() != null
                                                && notice.getData().getCancel().size() > 0) {
                                            // This nested dialog repeats the top-level cancel
                                            // dialog below, but it opens only after the fail
                                            // dialog is cancelled, so the two never show at once.
                                            new NoticeDialog.NoticeDialogBuilder(context)
                                                    .setType(2)
                                                    .setMessage(notice.getData().getCancel().get(0).getName())
                                                    .setCount(notice.getData().getCancel().size())
                                                    .setOnConfirmListener(new NoticeDialog.ConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("noticeType", 2);
                                                            bundle.putSerializable("noticeInfo", notice);
                                                            ActivityNavigator.start(context, NoticeActivity.class, bundle);
                                                        }
                                                    }).build().show();
                                        }
                                    }
                                }).build().show();
                    } else if (notice.getData().getCancel() != null
                            && notice.getData().getCancel().size() > 0) {
                        new NoticeDialog.NoticeDialogBuilder(context)
                                .setType(2)
                                .setMessage(notice.getData().getCancel().get(0).getName())
                                .setCount(notice.getData().getCancel().size())
                                .setOnConfirmListener(new NoticeDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("noticeType", 2);
                                        bundle.putSerializable("noticeInfo", notice);
                                        ActivityNavigator.start(context, NoticeActivity.class, bundle);
                                    }
                                }).build().show();
                    }
                }
            }

            // A failed notice query is ignored without any message, since the notices are
            // optional.
            @Override
            public void onFailure(Object object) {
            }
        });
    }
}
