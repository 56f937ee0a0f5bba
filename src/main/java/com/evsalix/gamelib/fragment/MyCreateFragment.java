/*
 * Lists the user's own key-mapping templates for one game and lets them copy, edit, upload, use or
 * delete templates, one at a time or in batch. loadTemplates and loadDefaultTemplate call
 * TemplateApi, and their callbacks update fields and views. A list result is posted to
 * CreateHandler as message 1, which pushes items into the adapter and switches between the list
 * and the empty layout. Adapter listeners write selectedPosition, checkedItems and selectedCount,
 * and the button handlers read them to pick which server calls to make. Edit, use and the edit
 * icon end by putting a Bundle into the activity result with code 111 and finishing the activity.
 */
package com.evsalix.gamelib.fragment;

import android.content.DialogInterface;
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
import com.evsalix.gamelib.adapter.MyCreateAdapter;
import com.evsalix.gamelib.net.TemplateApi;
import com.evsalix.gamelib.base.BaseFragment;
import com.evsalix.gamelib.bean.DefaultTemplateInfo;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.bean.KeymapResponse;
import com.evsalix.gamelib.bean.MyCreateListInfo;
import com.evsalix.gamelib.bean.ResponseBase;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.util.WeakHandler;
import com.evsalix.gamelib.callback.ApiCallback;
import com.evsalix.gamelib.widget.ConfirmDialog;
import com.evsalix.gamelib.widget.RemotePullFreshLayout;
import com.evsalix.gamelib.widget.InputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The public setters only store values, but setSelectionMode and setDefaultText touch views, so
 * those two work only after onCreateView has run initViews.
 */
public class MyCreateFragment extends BaseFragment {

    private static final String TAG = MyCreateFragment.class.getSimpleName();
    /**
     * CreateHandler reaches the fragment through WeakHandler's reference and checks it for null,
     * so a message that arrives after the fragment is gone does nothing.
     */
    private CreateHandler handler = new CreateHandler(this);

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_create, container, false);

        // initViews must come first, because setListeners registers on the adapter and the views
        // that it creates.
        initViews(view);
        setListeners();

        return view;
    }

    /**
     * The adapter is built over the starting items list, but loadTemplates later replaces items
     * with a new list, which is why message 1 calls adapter.setData again.
     */
    private MyCreateAdapter adapter;

    /**
     * Row data in the same order as the adapter's rows; every index-based call (delete, upload,
     * keymap load) reads from this list.
     */
    private List<MyCreateListInfo.DataBean> items = new ArrayList<>();
    /**
     * Default templates from the last successful loadDefaultTemplate; only index 0 is ever read.
     */
    private List<DefaultTemplateInfo.DataBean> defaultTemplates = new ArrayList<>();
    /**
     * Game id sent with the default-template request; it is read when the call is made, so it has
     * to be set before the first load.
     */
    private String gameId = "";
    private String instanceKey = "";

    /**
     * keymapData and keymapName are filled by loadKeymap just before finishWithKeymap reads
     * keymapName.
     */
    private String keymapData = "";
    private String keymapName = "";
    /**
     * Cached copy of the default template, used by the edit icon without another request.
     */
    private String defaultKeymapName = "";
    private String defaultKeymap = "";

    private ConstraintLayout operateLayout, batchLayout, defaultLayout;
    private RemotePullFreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView defaultText;
    private ImageView editIcon;
    private Button uploadButton, useButton, batchDeleteButton, batchUploadButton;
    private CheckBox batchCheckBox;

    /**
     * Index of the single selected row, or -1 for none; every list reload sets it back to -1.
     */
    private int selectedPosition = -1;
    /**
     * Number of checked rows in batch mode; the batch delete handler uses it to choose between the
     * single-item and multi-item delete calls.
     */
    private int selectedCount;
    /**
     * Per-row checked flags from the adapter, indexed like items; null until the adapter first
     * reports them.
     */
    private boolean[] checkedItems;
    /**
     * One-shot flag that makes the select-all checkbox listener skip exactly one change event, so
     * unchecking the box from code does not also uncheck every row.
     */
    private boolean suppressCheckEvent;

    private GameInfo gameInfo;

    private SelectionMode selectionMode;
    private TemplateListener templateListener;

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty, so coming back to a filled list keeps it; with zero
        // templates every resume fetches again.
        if (items.size() == 0) {
            loadTemplates();
            loadDefaultTemplate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_my_create);
        recyclerView = view.findViewById(R.id.rv_my_create);
        operateLayout = view.findViewById(R.id.cl_my_create_operate);
        defaultText = view.findViewById(R.id.tv_my_create_default);
        editIcon = view.findViewById(R.id.iv_my_create_edit);
        uploadButton = view.findViewById(R.id.bt_my_create_upload);
        useButton = view.findViewById(R.id.bt_my_create_use);
        batchLayout = view.findViewById(R.id.cl_my_create_batch);
        batchCheckBox = view.findViewById(R.id.cb_my_create_batch);
        batchDeleteButton = view.findViewById(R.id.bt_my_create_batch_delete);
        batchUploadButton = view.findViewById(R.id.bt_my_create_batch_upload);
        defaultLayout = view.findViewById(R.id.layout_my_create_default);
        // context comes from BaseFragment and is used later by toasts, analytics and the
        // broadcast, so it is filled here when still null.
        if (null == context) {
            context = getContext();
        }
        adapter = new MyCreateAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {

        adapter.setItemCopyListener(new MyCreateAdapter.ItemCopyListener() {
            @Override
            public void onItemCopy(final int position) {
                Map<String, Object> map = new HashMap<>();
                // Every analytics event in this class uses the event name set_oneself_surface with
                // the button label and page name; game area and name are added only when gameInfo
                // is set.
                map.put("btn_name", "复制");
                map.put("page_name", "我的创建");
                if (gameInfo != null) {
                    map.put("game_area", gameInfo.getArea());
                    map.put("game_name", gameInfo.getGameName());
                }
                AnalysysAgent.track(context, "set_oneself_surface", map);
                // Copying is refused once the local list holds 20 or more templates, so the limit
                // check uses the last loaded count, not a server value.
                if (items.size() >= 20) {
                    ToastUtil.showToast(context, "您的创建模板已达上限20套\n删除现有模板后复制");
                } else {
                    final InputDialog.InputDialogBuilder inputDialog = new InputDialog.InputDialogBuilder(context);
                    inputDialog.setInputListener(new InputDialog.InputListener() {
                        @Override
                        public void onInput(final String text) {
                            // 复制
                            showLoading(false);
                            // The copy request starts 1000 ms after the loading view is shown; the
                            // row's id is read when the delayed task runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The source id comes from the clicked row, the new name from
                                    // the dialog text, and the literal "0" is passed through
                                    // unchanged.
                                    TemplateApi.copyTemplate(String.valueOf(items.get(position).getId()),
                                            getGameId(),
                                            text,
                                            "0",
                                            new ApiCallback() {
                                                @Override
                                                public void onSuccess(Object result) {
                                                    hideLoading();
                                                    ResponseBase response = (ResponseBase) result;
                                                    // Success needs both apiCode and code to be 0;
                                                    // otherwise the server message is shown and the
                                                    // input dialog stays open.
                                                    if (response.getApiCode() == 0) {
                                                        if (response.getCode() == 0) {
                                                            inputDialog.dismiss();
                                                            // Scrolls to the top before reloading, so the view
                                                            // starts from the head of the refreshed list.
                                                            recyclerView.scrollToPosition(0);
                                                            loadTemplates();
                                                        } else {
                                                            ToastUtil.showToast(context, response.getMessage());
                                                        }
                                                    } else {
                                                        ToastUtil.showToast(context, response.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Object error) {
                                                    hideLoading();
                                                    showError(error.toString());
                                                }
                                            });
                                }
                            }, 1000);
                        }
                    }).create().show();
                }
            }
        });
        adapter.setItemEditListener(new MyCreateAdapter.ItemEditListener() {
            @Override
            public void onItemEdit(final int position) {
                // The adapter may report NO_POSITION for a row that is being removed; such clicks
                // are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("btn_name", "编辑");
                    map.put("page_name", "我的创建");
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    AnalysysAgent.track(context, "set_oneself_surface", map);
                    showLoading(false);
                    // Create type 2 marks an edit; the use button passes 3, and the edit icon also
                    // passes 2 through finishWithDefaultKeymap.
                    loadKeymap(2, position);
                }
            }
        });
        adapter.setItemSelectListener(new MyCreateAdapter.ItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Any selection turns the upload and use buttons on; they go back to disabled when
                // message 1 reloads the list.
                selectedPosition = position;
                enableActionButtons();
            }
        });
        adapter.setCheckedItemsListener(new MyCreateAdapter.CheckedItemsListener() {
            @Override
            public void onCheckedItems(boolean[] checkedItems) {
                // Recounts from zero on every callback. Example: three rows checked as true,
                // false, true give selectedCount 2; that is below 3, so the batch buttons are on
                // and the select-all box is cleared.
                selectedCount = 0;
                MyCreateFragment.this.checkedItems = checkedItems;
                // The loop runs to items.size(), so the adapter's array must be at least as long
                // as the list.
                for (int i = 0; i < items.size(); i ++) {
                    if (MyCreateFragment.this.checkedItems[i]) {
                        enableBatchButtons();
                        selectedCount ++;
                    }
                }
                if (selectedCount == 0) {
                    disableBatchButtons();
                    batchCheckBox.setChecked(false);
                } else if (selectedCount < items.size()) {
                    // The flag is set only when the box is checked, because setChecked(false) on
                    // an unchecked box fires no event and the flag would then swallow the user's
                    // next real tap.
                    if (batchCheckBox.isChecked()) {
                        suppressCheckEvent = true;
                    }
                    batchCheckBox.setChecked(false);
                }
            }
        });

        refreshLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            // Pull-to-refresh and load-more both reload the whole list; there is no paging state.
            @Override
            public void onRefresh() {
                loadTemplates();
            }

            @Override
            public void onLoadMore() {
                loadTemplates();
            }
        });
        batchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Consumes the flag set by the checked-items listener, so this programmatic
                // uncheck leaves the rows as they are.
                if (suppressCheckEvent) {
                    suppressCheckEvent = false;
                } else {
                    if (adapter != null) {
                        // Mode 2 with the box state checks or unchecks every row in the adapter;
                        // selectedCount is then set to the full list size.
                        adapter.setCheckMode(2, isChecked);
                        selectedCount = items.size();
                    }
                    if (isChecked) {
                        enableBatchButtons();
                    } else {
                        disableBatchButtons();
                    }
                }
            }
        });
        // The edit icon works on the cached default template, not on a row.
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("btn_name", "编辑");
                map.put("page_name", "我的创建");
                if (gameInfo != null) {
                    map.put("game_area", gameInfo.getArea());
                    map.put("game_name", gameInfo.getGameName());
                }
                AnalysysAgent.track(context, "set_oneself_surface", map);
                // At 20 templates the icon is blocked only while the label shows the bare prefix,
                // which loadDefaultTemplate sets when no default exists; otherwise the cached
                // default is returned with create type 2.
                if (items.size() >= 20 && defaultText.getText().toString().equals("当前默认：")) {
                    ToastUtil.showToast(context, "您的创建模板已达上限20套\n请在“我的创建”里删除后执行操作");
                } else {
                    finishWithDefaultKeymap(2, defaultKeymap, defaultKeymapName);
                }
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传选中模板
                if (selectedPosition != -1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("btn_name", "上传");
                    map.put("page_name", "我的创建");
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    AnalysysAgent.track(context, "set_oneself_surface", map);
                    showLoading(false);
                    // The loading view stays up through checkUpload and is hidden by
                    // uploadTemplate's or markTemplateUploaded's callback.
                    uploadTemplate(selectedPosition);
                }
            }
        });
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载选中模板
                if (selectedPosition != -1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("btn_name", "使用");
                    map.put("page_name", "我的创建");
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    // The selected row's app name is sent as model_label, so selectedPosition must
                    // still be a valid index here.
                    map.put("model_label", items.get(selectedPosition).getAppName());
                    AnalysysAgent.track(context, "set_oneself_surface", map);
                    showLoading(false);
                    openSelectedKeymap(3);
                }
            }
        });
        batchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除选中模板
                if (selectedCount == 1) {
                    for (int i = 0; i < items.size(); i++) {
                        if (null != checkedItems) {
                            if (checkedItems[i]) {
                                showLoading(false);
                                deleteTemplate(i);
                            }
                        }
                        else {
                            showLoading(false);
                            deleteTemplate(i);
                        }
                    }
                } else if (selectedCount > 1) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (null != checkedItems) {
                            if (checkedItems[i]) {
                                ids.add(String.valueOf(items.get(i).getId()));
                            }
                        }
                        else {
                            ids.add(String.valueOf(items.get(i).getId()));
                        }
                    }
                    String[] idArray = new String[ids.size()];
                    for (int i = 0; i < ids.size(); i++) {
                        idArray[i] = ids.get(i);
                    }
                    showLoading(false);
                    deleteTemplates(idArray);
                }
            }
        });
        // Only the first checked item is started here. markTemplateUploaded continues with the
        // next checked index. Reaching the last index with nothing checked turns
        // the batch buttons off.
        batchUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传选中模板
                if (null != checkedItems) {
                    for (int i = 0; i < items.size(); i++) {
                        if (checkedItems[i]) {
                            showLoading(false);
                            uploadTemplate(i);
                            break;
                        }
                        if (i == items.size() - 1) {
                            disableBatchButtons();
                        }
                    }
                }
            }
        });

        // All four action buttons start unclickable until a selection or check turns them on.
        batchDeleteButton.setClickable(false);
        batchUploadButton.setClickable(false);
        uploadButton.setClickable(false);
        useButton.setClickable(false);
    }

    private void enableActionButtons() {
        // The enable and disable helpers always change background and clickability together, so
        // the look of a button matches whether it reacts.
        uploadButton.setBackgroundResource(R.drawable.shape_blue_00a4f7_18dp);
        useButton.setBackgroundResource(R.drawable.shape_yellow_ffc200_18dp);
        uploadButton.setClickable(true);
        useButton.setClickable(true);
    }

    private void disableActionButtons() {
        uploadButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
        useButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
        uploadButton.setClickable(false);
        useButton.setClickable(false);
    }

    private void disableBatchButtons() {
        batchDeleteButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
        batchUploadButton.setBackgroundResource(R.drawable.shape_gray_c8c8c8_18dp);
        batchDeleteButton.setClickable(false);
        batchUploadButton.setClickable(false);
    }

    private void enableBatchButtons() {
        batchDeleteButton.setBackgroundResource(R.drawable.shape_red_ff4848_18dp);
        batchUploadButton.setBackgroundResource(R.drawable.shape_blue_00a4f7_18dp);
        batchDeleteButton.setClickable(true);
        batchUploadButton.setClickable(true);
    }

    private void loadTemplates() {
        // On success, items is replaced with the server list, the listener gets the new count, and
        // message 1 does the adapter and layout update on the handler.
        TemplateApi.getTemplateList(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The refresh spinner is stopped on both success and failure.
                refreshLayout.finishRefresh();
                listInfo = (MyCreateListInfo) result;
                // A non-zero code leaves the old list and views unchanged.
                if (listInfo.getCode() != 0) {
                    return;
                }
                items = listInfo.getData();
                if (null != templateListener) {
                    templateListener.onCountChanged(items.size());
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(Object error) {
                refreshLayout.finishRefresh();
                showError(error.toString());
            }
        });
    }

    private MyCreateListInfo listInfo;

    /**
     * Handles message 1 only, the list-reload UI update; any other message code is ignored.
     */
    private static class CreateHandler extends WeakHandler<MyCreateFragment> {

        public CreateHandler(MyCreateFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyCreateFragment fragment = getReference();
            if (null != fragment) {
                switch (msg.what) {
                    case 1:
                        // After new data arrives the old selection index may point at another row,
                        // so the selection is cleared and the upload and use buttons are turned
                        // off.
                        fragment.adapter.setData(fragment.items);
                        fragment.selectedPosition = -1;
                        fragment.disableActionButtons();

                        // An empty list swaps the list for the default layout and locks the batch
                        // checkbox. A non-empty list shows the list again.
                        if (fragment.items.size() == 0) {
                            fragment.disableActionButtons();
                            fragment.defaultLayout.setVisibility(View.VISIBLE);
                            fragment.refreshLayout.setVisibility(View.GONE);
                            fragment.batchCheckBox.setClickable(false);
                        } else {
                            fragment.defaultLayout.setVisibility(View.GONE);
                            fragment.refreshLayout.setVisibility(View.VISIBLE);
                            fragment.batchCheckBox.setClickable(true);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Details of the row whose keymap was last loaded, copied into the result bundle by
     * finishWithKeymap.
     */
    private int templateId;
    private String templateUuid;
    private int templateIsDefault;
    /**
     * isDefault flag of the first default template, written by loadDefaultTemplate and read by
     * finishWithDefaultKeymap.
     */
    private int defaultIsDefault;

    /**
     * Uses the current selectedPosition, which the use button has already checked is not -1.
     */
    private void openSelectedKeymap(int createType) {
        loadKeymap(createType, selectedPosition);
    }

    /**
     * Fetches the keymap for the row's id (the second argument is passed as 0). On success it
     * caches that row's name, id, uuid and isDefault, then finishes the activity with the keymap.
     * A non-zero code shows the message; a non-zero apiCode only hides the loading view.
     */
    private void loadKeymap(final int createType, final int position) {
        TemplateApi.getKeymap(items.get(position).getId(),
                0,
                new ApiCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        KeymapResponse response = (KeymapResponse) result;
                        if (0 == response.getApiCode()) {
                            if (0 == response.getCode()) {
                                keymapData = response.getData();
                                keymapName = items.get(position).getName();
                                templateId = items.get(position).getId();
                                templateUuid = items.get(position).getAppUuid();
                                templateIsDefault = items.get(position).getIsDefault();
                                finishWithKeymap(createType, keymapData);
                            } else {
                                ToastUtil.showToast(context, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        hideLoading();
                        showError(error.toString());
                    }
                });
    }

    private void deleteTemplates(String[] ids) {
        // The server message is shown for any response. On full success the listener gets the
        // count from before the reload, every row is unchecked, and both the list and the default
        // template are fetched again, since a deleted template may have been the default.
        TemplateApi.deleteTemplates(ids, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                ResponseBase response = (ResponseBase) result;
                ToastUtil.showToast(context, response.getMessage());
                if (response.getApiCode() == 0) {
                    if (response.getCode() == 0) {
                        if (null != templateListener) {
                            templateListener.onCountChanged(items.size());
                        }
                        adapter.setCheckMode(2, false);
                        disableBatchButtons();
                        loadTemplates();
                        loadDefaultTemplate();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                hideLoading();
                showError(error.toString());
            }
        });
    }

    private void deleteTemplate(final int position) {
        // On success the row is removed locally and from the adapter at once, and message 1 then
        // resyncs the adapter and layout. The default is reloaded in case the deleted row was the
        // default.
        TemplateApi.deleteTemplate(String.valueOf(items.get(position).getId()), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                ResponseBase response = (ResponseBase) result;
                ToastUtil.showToast(context, response.getMessage());
                if (response.getApiCode() == 0) {
                    if (response.getCode() == 0) {
                        items.remove(position);
                        adapter.updateItem(position);
                        if (null != templateListener) {
                            templateListener.onCountChanged(items.size());
                        }
                        handler.sendEmptyMessage(1);
                        loadDefaultTemplate();
                        disableBatchButtons();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                hideLoading();
                showError(error.toString());
            }
        });
    }

    private void uploadTemplate(final int position) {
        // checkUpload code 0 goes straight to the upload. Code 1 asks for confirmation in a dialog
        // named after the template. Any other result only hides the loading view. In the confirm
        // path the loading view is shown again before the upload.
        TemplateApi.checkUpload(String.valueOf(items.get(position).getId()),
                new ApiCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        ResponseBase response = (ResponseBase) result;
                        if (response.getApiCode() == 0) {
                            if (response.getCode() == 0) {
                                markTemplateUploaded(position);
                            } else if (response.getCode() == 1) {
                                // 展示提示对话框
                                hideLoading();
                                new ConfirmDialog.ConfirmDialogBuilder(context)
                                        .setName(items.get(position).getName())
                                        .setCancelListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancelling redraws that row through the adapter.
                                                adapter.updateItem(position);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setConfirmListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                showLoading(false);
                                                markTemplateUploaded(position);
                                            }
                                        }).create().show();
                            } else {
                                hideLoading();
                            }
                        } else {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        hideLoading();
                        showError(error.toString());
                    }
                });
    }


    private void markTemplateUploaded(final int position) {
        // Each upload's success callback starts the next one, so batch uploads run one after
        // another, not at the same time.
        TemplateApi.uploadTemplate(String.valueOf(items.get(position).getId()),
                new ApiCallback() {


                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        ResponseBase response = (ResponseBase) result;
                        ToastUtil.showToast(context, response.getMessage());
                        if (response.getApiCode() == 0) {
                            if (response.getCode() == 0) {
                                // 上传次数埋点
                                Map<String, Object> map = new HashMap<>();
                                // Counts one upload per successful request under template_num,
                                // tagged with instanceKey.
                                map.put("instance_key", instanceKey);
                                map.put("upload_num", 1);
                                if (gameInfo != null) {
                                    map.put("game_area", gameInfo.getArea());
                                    map.put("game_name", gameInfo.getGameName());
                                }
                                AnalysysAgent.track(context, "template_num", map);

                                if (templateListener != null) {
                                    templateListener.onTemplatesChanged();
                                }

                                // 顺序上传下一个已勾选项
                                int next = position + 1;
                                while (next < items.size() && !checkedItems[next]) {
                                    next++;
                                }
                                if (next < items.size()) {
                                    uploadTemplate(next);
                                } else {
                                    disableBatchButtons();
                                }

                                if (adapter != null) {
                                    adapter.updateItem(position);
                                }

                                // Uploading the last row, or a batch with one checked row, also
                                // turns the batch buttons off.
                                if (position == items.size() - 1) {
                                    disableBatchButtons();
                                }

                                if (selectedCount == 1) {
                                    disableBatchButtons();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        hideLoading();
                        showError(error.toString());
                    }
                });
    }


    /**
     * Only the first returned entry is used as the default. An empty result sets the label to the
     * bare prefix, which the edit icon's limit check depends on, and broadcasts
     * CLEAR_DEFAULT_KEYMAP. The cached defaultKeymap, name and flag are reset in that branch.
     */
    private void loadDefaultTemplate() {
        TemplateApi.getDefaultTemplate(gameId,
                new ApiCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        DefaultTemplateInfo defaultTemplateInfo = (DefaultTemplateInfo) result;
                        // Both codes must be 0; any other result keeps the current label and
                        // cached default values.
                        if (defaultTemplateInfo.getApiCode() == 0 && defaultTemplateInfo.getCode() == 0) {
                            defaultTemplates = defaultTemplateInfo.getData();
                            // 更新界面展示的默认模板信息
                            if (defaultTemplates.size() > 0) {
                                // The label is the fixed prefix plus the name, so a default named
                                // A shows the prefix followed by A; the listener gets the same
                                // text.
                                String deName = String.format("当前默认：%s", defaultTemplates.get(0).getName());
                                if (null != templateListener) {
                                    templateListener.onDefaultNameChanged(deName);
                                }
                                defaultText.setText(deName);
                                defaultKeymapName = defaultTemplates.get(0).getName();
                                defaultKeymap = defaultTemplates.get(0).getKeymap();
                                defaultIsDefault = defaultTemplates.get(0).getIsDefault();
                            } else {
                                if (null != templateListener) {
                                    templateListener.onDefaultNameChanged("当前默认：");
                                }
                                defaultText.setText("当前默认：");
                                defaultKeymapName = "";
                                defaultKeymap = "";
                                defaultIsDefault = 0;

                                // The broadcast carries only the action string, with no extras.
                                Intent intent = new Intent("CLEAR_DEFAULT_KEYMAP");
                                context.sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        showError(error.toString());
                    }
                });
    }

    /**
     * Returns code 111 with create type, keymap, the details cached by loadKeymap, fromCreate 1
     * and the current template count. requireNonNull throws if the fragment is no longer attached
     * to an activity.
     */
    public void finishWithKeymap(int createType, String keymap) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        bundle.putInt("fromCreate", 1);
        bundle.putInt("templateId", templateId);
        bundle.putInt("isDefault", templateIsDefault);
        bundle.putString("templateUuid", templateUuid);
        if (items != null) {
            bundle.putInt("createdNum", items.size());
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        Objects.requireNonNull(getActivity()).setResult(111, intent);
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * Same result keys as finishWithKeymap, but isDefault comes from the cached default, and
     * templateUuid and templateId are added only when a default template is loaded; otherwise
     * those two keys are absent.
     */
    public void finishWithDefaultKeymap(int createType, String keymap, String keymapName) {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", createType);
        bundle.putString("keymap", keymap);
        bundle.putString("keymapName", keymapName);
        if (items != null) {
            bundle.putInt("createdNum", items.size());
        }
        bundle.putInt("isDefault", defaultIsDefault);
        bundle.putInt("fromCreate", 1);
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
     * Mode 0 returns to single-selection: the suppress flag is cleared first so unchecking the box
     * also unchecks the rows, then the batch buttons are turned off and the operate bar is shown.
     * Mode 1 shows the batch bar. Any other value changes only the adapter, which gets the mode
     * and the current box state. The mode object is only stored.
     */
    public void setSelectionMode(int selectionMode, SelectionMode mode) {
        this.selectionMode = mode;
        if (selectionMode == 0) {
            suppressCheckEvent = false;
            batchCheckBox.setChecked(false);
            disableBatchButtons();
            operateLayout.setVisibility(View.VISIBLE);
            batchLayout.setVisibility(View.GONE);
        } else if (selectionMode == 1) {
            operateLayout.setVisibility(View.GONE);
            batchLayout.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setCheckMode(selectionMode, batchCheckBox.isChecked());
        }
    }

    /**
     * Sets the label directly; the edit icon's limit check compares against this text.
     */
    public void setDefaultText(String text) {
        defaultText.setText(text);
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Has to be called before the first onResume load, because loadDefaultTemplate reads gameId
     * when it runs.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;

    }

    /**
     * Used only in the upload-count analytics event.
     */
    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    /**
     * Supplies game area and name to analytics; when it is null those keys are left out.
     */
    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Marker type with no methods; the instance passed to setSelectionMode is stored but never
     * read here.
     */
    public interface SelectionMode {}

    /**
     * Receives the template count after loads and deletes, the default label text, and a notice
     * after each successful upload.
     */
    public interface TemplateListener {
        void onTemplatesChanged();
        void onCountChanged(int count);
        void onDefaultNameChanged(String name);
    }

    /**
     * May stay null; every call site checks for null before calling the listener.
     */
    public void setTemplateListener(TemplateListener listener) {
        this.templateListener = listener;
    }

}
