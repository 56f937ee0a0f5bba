/*
 * Collects a feedback report made of an optional reason tag, a description, an advice text that
 * refuses angle brackets, and up to five pictures. The picked pictures live in picPaths, which
 * ends with the placeholder "add" image URI after initView and after each accepted picker result.
 * On submit with pictures, each file is uploaded to COS on its own thread, and the upload whose
 * URL brings the count up to the number of pictures calls the presenter's uploadFiles. Without
 * pictures uploadFiles is called at once. The presenter answers through onMessage, which closes
 * the screen on code 0.
 */
package com.evsalix.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evsalix.app.adapter.FeedbackPicAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.ToastCallback;
import com.evsalix.app.presenter.UploadPresenter;
import com.evsalix.app.util.SignedKeyTask;
import com.evsalix.app.widget.FlowTagView;
import com.evsalix.app.widget.GridSpacingDecoration;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ToastUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.skyplay.app.R;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提交反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ToastCallback.Callback {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private FlowTagView tagView;    //反馈原因标签
    private EditText contentInput;  //内容输入框
    private EditText adviceInput;   //意见输入框
    private Button submitButton;    //提交按钮
    private RecyclerView picList;
    private FeedbackPicAdapter adapter; //图片适配器
    /**
     * Built in initView with a request signer; when it is null the submit loop skips every upload
     * and nothing is sent.
     */
    private com.tencent.cos.xml.CosXmlService cosClient; //腾讯cos工具，处理图片上传

    /**
     * Holds the local paths of chosen pictures followed by the placeholder URI. The adapter
     * renders this same list, and submit treats every entry except the last as a file to upload.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * Tag labels in display order; selectedReason indexes into this array and the chosen label is
     * sent as the problem text.
     */
    private String[] reasons = {"花屏卡顿", "延迟太大", "黑屏", "游戏加载不出来", "其他"};
    /**
     * -1 means no tag is chosen, and in that case the advice text becomes mandatory at submit.
     */
    private int selectedReason = -1;
    /**
     * Resource URI of the pz drawable; the picker result code compares entries with its string
     * form to find and strip the placeholder.
     */
    private Uri photoUri;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        //设置标题
        setupTitle(R.string.suggest_callback, 1);

        initView();
        initListeners();
    }

    @Override
    protected void initView() {
        tagView = (FlowTagView) findViewById(R.id.ftv_feedback_tag);
        adviceInput = (EditText) findViewById(R.id.et_feedback_advice);
        picList = (RecyclerView) findViewById(R.id.rv_feedback_pic);
        contentInput = (EditText) findViewById(R.id.et_feedback_content);
        submitButton = (Button) findViewById(R.id.bt_feedback_submit);

        // The filter runs on each edit of the advice field. Returning "" drops the whole inserted
        // chunk when it contains < or >, while null keeps it as typed, so pasting "a<b" inserts
        // nothing.
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend);
        adviceInput.setFilters(new InputFilter[] {inputFilter});

        //默认加号
        Resources r = getResources();
        photoUri = Uri.parse("android.resource://" + r.getResourcePackageName(R.drawable.pz) + "/" + r.getResourceTypeName(R.drawable.pz) + "/" + r.getResourceEntryName(R.drawable.pz));
        Log.i(TAG, photoUri.toString());
        // Seeds the list with the placeholder so the grid shows an add cell before any picture is
        // chosen.
        picPaths.add(photoUri.toString());

        adapter = new FeedbackPicAdapter(this, picPaths);
        // Three columns; the decoration adds a 10-unit gap between cells.
        picList.setLayoutManager(new GridLayoutManager(this, 3));
        picList.addItemDecoration(new GridSpacingDecoration(this, 3, 10));//图片之间间隔
        picList.setAdapter(adapter);

        // Selecting a tag only records its index through onTagSelected; submit reads the label
        // later.
        tagView.setTags(reasons)
                .setTextSize(sp2px(14))
                .setTagHeight(dp2px(30))
                .setTagColors(Color.parseColor("#faab00"), Color.parseColor("#faab00"))
                .setTagSpacing(dp2px(7), dp2px(10), dp2px(8))
                .setOnTagSelectedListener((view, position) -> onTagSelected(view, position))
                .apply();

        //初始化Cos客户端
        com.tencent.cos.xml.CosXmlServiceConfig config = new com.tencent.cos.xml.CosXmlServiceConfig.Builder()
                .setAppidAndRegion(AppConfig.cosAppId, AppConfig.cosRegion)
                .setDebuggable(true)
                .builder();


        // The signer is built from AppConfig credentials and token lifetime, and the client gets
        // the application context rather than this activity.
        SignedKeyTask signedKeyProvider = new SignedKeyTask(AppConfig.secretId, AppConfig.secretKey, AppConfig.tokenTtlSeconds);
        cosClient = new com.tencent.cos.xml.CosXmlService(this.getApplicationContext(), config, signedKeyProvider);
    }

    //过滤< , >等特殊字符
    private static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A fresh Pattern is compiled on every keystroke; find() succeeds if either character
        // appears anywhere in the inserted text.
        String specialChars = "[<>]";
        Pattern pattern = Pattern.compile(specialChars);
        Matcher matcher = pattern.matcher(source.toString());
        if(matcher.find())
            return "";
        else
            return null;
    }

    private void onTagSelected(FlowTagView view, int selectedIndex) {
        selectedReason = selectedIndex;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 14sp at scaledDensity 2.625 gives
     * 36.75 + 0.5 = 37.25, so 37.
     */
    public int sp2px(int spValue) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Same rounding with the plain density: 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public int dp2px(int dpValue) {
        float densityScale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * densityScale + 0.5f);
    }

    /**
     * Wires submit to onClick, the adapter's add cell to the picker and its delete action to
     * removePic.
     */
    private void initListeners() {
        submitButton.setOnClickListener(this);
        //选择图片
        adapter.setSelectListener(() -> openPicker());
        //删除图片
        adapter.setDeleteListener(position -> removePic(position));
    }

    /**
     * The final request code PictureConfig.CHOOSE_REQUEST must match the case in onActivityResult,
     * or the picked images are never handled.
     */
    private void openPicker() {
        // Multiple selection of at most five images, cropping off and compression on;
        // onActivityResult reads the compress path, or the cut path when an item was not
        // compressed.
        com.luck.picture.lib.PictureSelector.create(this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(5)// 最大选择数量
                .imageSpanCount(4)
                .previewImage(true)
                .enableCrop(false)
                .imageFormat(".JPEG")
                .withAspectRatio(1,1)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Removes by adapter position from the shared list and gives the same list back to the adapter
     * to redraw.
     */
    private void removePic(int position) {
        picPaths.remove(position);
        adapter.setPics(picPaths);
    }

    protected UploadPresenter newPresenter() {
        return new UploadPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the list untouched.
        if (resultCode == RESULT_OK) {
            // Only the picker's request code is handled; any other code falls through to default.
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:   //拍照选择的图
                    // 图片选择结果回调
                    List<com.luck.picture.lib.entity.LocalMedia> selectList = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                    //删去默认加号
                    if (picPaths.size() >= 1) {
                        // Strips the placeholder so the new picks can be appended before it is
                        // added back at the end.
                        for (int i=0; i<picPaths.size(); i++) {
                            if (picPaths.get(i).equals(photoUri.toString()))
                                picPaths.remove(i);
                        }
                    }
                    // Rejects the whole new pick when old plus new pictures would reach six: 3
                    // kept + 3 picked = 6 is refused, 3 + 2 = 5 is accepted. The placeholder is
                    // restored before returning so the add cell stays.
                    if (picPaths.size() + selectList.size() >= 6) {
                        picPaths.add(photoUri.toString());
                        ToastUtils.showShort(this, "最多上传5张照片");
                        adapter.setPics(picPaths);
                        return;
                    }
                    for (int i=0; i<selectList.size(); i++) {
                        // Compressed items supply their compressed file; the rest supply the cut
                        // path.
                        if (selectList.get(i).isCompressed()) {
                            picPaths.add(selectList.get(i).getCompressPath());
                        } else {
                            picPaths.add(selectList.get(i).getCutPath());
                        }
                    }
                    //加上默认加号
                    picPaths.add(photoUri.toString());

                    // Redraws with the list that again ends with the placeholder.
                    adapter.setPics(picPaths);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_feedback_submit:
                // Receives the uploaded URLs from several worker threads; uploadImage guards it
                // with synchronized on this list.
                List<String> paths = new ArrayList<>();

                //判断是否需要上传图片
                if (picPaths.size() > 1) {
                    // A size above one means at least one real picture; the bound size-1 leaves
                    // out the trailing placeholder.
                    for (int i=0; i<picPaths.size()-1; i++) {

                        String filePath = picPaths.get(i);

                        // The object key is a random UUID with its hyphens removed, placed under
                        // the feedback/ prefix.
                        String cosPath = UUID.randomUUID().toString();
                        if (cosPath.contains("-")) {
                            cosPath = UUID.randomUUID().toString().replace("-", "");
                        }
                        cosPath = "feedback/" + cosPath;

                        if (cosClient != null) {
                            // Bucket name is formed from the COS app id.
                            String bucket = "image-" + AppConfig.cosAppId;

                            PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, filePath);

                            // Request signature validity uses the same token lifetime as the
                            // signer.
                            putObjectRequest.setSign(AppConfig.tokenTtlSeconds, null, null);

                            // 设置进度回调
                            putObjectRequest.setProgressListener((complete, target) -> onProgress(complete, target));

                            int position = i;
                            // putObject blocks, so each picture uploads on its own thread, and
                            // they may finish in any order.
                            new Thread(() -> uploadImage(putObjectRequest, paths, position)).start();
                        }
                    }
                } else {

                    // No-picture path: a chosen tag is enough, otherwise the advice text must
                    // contain a non-blank character.
                    String problem = "";

                    if (selectedReason != -1)
                        problem = reasons[selectedReason];
                    else {
                        // An empty field and a whitespace-only field get different toasts; both
                        // stop the submit.
                        if ("".equals(adviceInput.getText().toString())) {
                            ToastUtils.showShort(this, "请描述您遇到的问题");
                            return;
                        } else if (TextUtils.isEmpty(adviceInput.getText().toString().trim())) { //判断输入框是否为空格
                            ToastUtils.showShort(this, "输入内容不能为空");
                            return;
                        }
                    }
                    //调用服务器接口。上传数据
                    ((UploadPresenter) presenter).uploadFiles(problem, contentInput.getText().toString(), paths, adviceInput.getText().toString());
                    // The loading view stays up until the presenter's onMessage dismisses it.
                    showLoading(false);
                }

                break;
        }
    }

    /**
     * Logs whole percent: 512 of 2048 bytes gives 25%.
     */
    private static void onProgress(long progress, long max) {
        float result = (float) (progress * 100.0 / max);
        Log.w("TEST", "progress =" + ((long)result) + "%" );
    }

    /**
     * Runs on a worker thread, so each UI action here is posted with runOnUiThread.
     */
    private void uploadImage(PutObjectRequest putObjectRequest, List<String> paths, int position) {
        try {
            PutObjectResult putObjectResult = cosClient.putObject(putObjectRequest);
            Log.w("TEST", "success: "+ putObjectResult.accessUrl
                    + "headers:" + putObjectResult.headers.toString()
                    + "httpMessage:" + putObjectResult.httpMessage
            );
            // Keeps accessUrl from its first "/" onward, so "bucket.host/feedback/abc" becomes
            // "/feedback/abc".
            String url = putObjectResult.accessUrl.substring(putObjectResult.accessUrl.indexOf("/"));

            boolean allUploaded;
            // Adding and counting under one lock makes only the thread that completes the set see
            // allUploaded true, so the report is submitted once. If any upload throws, the count
            // never reaches the target and nothing is submitted.
            synchronized (paths) {
                paths.add(url);
                allUploaded = paths.size() == picPaths.size() - 1;
            }

            //全部图片（列表末尾为默认加号）上传完成后提交
            if (allUploaded) {
                String problem = "";

                // Same reason and advice check as the no-picture path, with its toasts posted to
                // the UI thread.
                if (selectedReason != -1)
                    problem = reasons[selectedReason];
                else {
                    if ("".equals(adviceInput.getText().toString())) {
                        runOnUiThread(() -> showProblemEmptyTip());
                        return;
                    } else if (TextUtils.isEmpty(adviceInput.getText().toString().trim())) { //判断输入框是否为空格
                        runOnUiThread(() -> showInputEmptyTip());
                        return;
                    }
                }

                //调用服务器接口。上传数据
                ((UploadPresenter) presenter).uploadFiles(problem, contentInput.getText().toString(), paths, adviceInput.getText().toString());
                // The presenter call is made from the worker thread; only the loading view goes
                // through the UI thread.
                runOnUiThread(() -> onSubmitDone());
            }

        } catch (com.tencent.cos.xml.exception.CosXmlClientException clientException) {
            // Client-side and service-side COS errors both end in the same retry toast; URLs
            // already added to paths stay there.
            Log.w("TEST", "CosXmlClientException =" + clientException.toString());
            runOnUiThread(() -> ToastUtils.showShort(this, "图片上传失败，请重试"));
        } catch (com.tencent.cos.xml.exception.CosXmlServiceException serviceException) {
            Log.w("TEST", "CosXmlServiceException =" + serviceException.toString());
            runOnUiThread(() -> ToastUtils.showShort(this, "图片上传失败，请重试"));
        }
    }

    private void showProblemEmptyTip() {
        ToastUtils.showShort(this, "请描述您遇到的问题");
    }

    private void showInputEmptyTip() {
        ToastUtils.showShort(this, "输入内容不能为空");
    }

    private void onSubmitDone() {
        showLoading(false);
    }

    /**
     * Code 0 thanks the user and closes the screen; any other code shows the server's message and
     * keeps the form.
     */
    @Override
    public void onMessage(int errCode, String errMsg) {
        dismissLoading();
        if (errCode == 0) {
            ToastUtils.showShort(this, "感谢您的反馈~");
            finish();
        } else {
            ToastUtils.showShort(this, errMsg);
        }
    }

    /**
     * Nothing to do when data loads.
     */
    @Override
    public void onDataLoaded() {
    }
}
