/*
 * Shows the avatar, nickname and sex of an account passed in the intent and saves each edit
 * through a ReportPresenter. Each save submits photo url, name and sex together. userInfo is the
 * shared state: each edit writes its field into it first, so later submits carry earlier changes.
 * A new avatar is picked and cropped with PictureSelector, then uploaded to Tencent COS on a
 * background thread, and its path is stored in userInfo before the submit. The presenter's replies
 * arrive in onMessage.
 */
package com.evsalix.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.StatusCallback;
import com.evsalix.app.presenter.ReportPresenter;
import com.evsalix.app.util.SignedKeyTask;
import com.evsalix.app.widget.BottomSheetDialog;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ToastUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.skyplay.app.R;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import java.util.List;
import java.util.UUID;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener, StatusCallback.Callback {

    private ImageView headImage;
    private EditText nicknameEdit;
    private ImageButton sexButton;
    private TextView sexText;
    private RelativeLayout infoLayout;
    private UserInfo userInfo;
    /**
     * Built in onActivityResult before the upload thread starts; uploadTask reads it on that
     * thread.
     */
    private PutObjectRequest uploadRequest;
    private com.tencent.cos.xml.CosXmlService cosClient;
    /**
     * Runs the COS upload synchronously, so it must run off the main thread. On either COS
     * exception it logs and shows a toast on the UI thread.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            try {
                PutObjectResult cosXmlResult = cosClient.putObject(uploadRequest);
                Log.w("TEST", "success: " + cosXmlResult.accessUrl + "headers:" + cosXmlResult.headers.toString() + "httpMessage:" + cosXmlResult.httpMessage);
                // The stored url keeps the access url from its first '/' onward; for example,
                // 'host.example/header/ab12' becomes '/header/ab12'.
                if (userInfo != null) {
                    // kept, so that a later name or sex change sends the new picture too
                    userInfo.setPhotoUrl(cosXmlResult.accessUrl.substring(cosXmlResult.accessUrl.indexOf("/")));
                    ((ReportPresenter) presenter).submitRequest(userInfo.getPhotoUrl(),
                            userInfo.getName(), userInfo.getSex());
                }
            } catch (com.tencent.cos.xml.exception.CosXmlClientException e) {
                Log.w("TEST", "CosXmlClientException =" + e.toString());
                runOnUiThread(() -> ToastUtils.showShort(EditInfoActivity.this, "头像上传失败，请重试"));
            } catch (com.tencent.cos.xml.exception.CosXmlServiceException e) {
                Log.w("TEST", "CosXmlServiceException =" + e.toString());
                runOnUiThread(() -> ToastUtils.showShort(EditInfoActivity.this, "头像上传失败，请重试"));
            }
        }
    };
    /**
     * Replaced by a fresh Thread for each upload, since a Java Thread can be started only once.
     */
    private Thread uploadThread;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);

        // 设置标题栏
        setupTitle(R.string.person_info, 1);

        initView();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the most recent upload thread; initView always assigns one, so the field is
        // set by now.
        uploadThread.interrupt();
    }

    @Override
    protected void initView() {
        headImage = findViewById(R.id.iv_edit_head);
        nicknameEdit = findViewById(R.id.et_edit_nickname);
        sexButton = findViewById(R.id.ib_edit_sexy);
        sexText = findViewById(R.id.tv_edit_sexy);
        infoLayout = findViewById(R.id.rl_edit_info);

        nicknameEdit.clearFocus();

        uploadThread = new Thread(uploadTask);

        // The account comes as a serializable extra named personInfo. Without it, the fields stay
        // empty and userInfo stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userInfo = (UserInfo) extras.getSerializable("personInfo");
            if (userInfo != null) {
                Glide.with(this).load(userInfo.getPhotoUrl()).into(headImage);
                nicknameEdit.setText(userInfo.getName());
                // Sex codes 0, 1 and 2 map to secret, male and female; any other value leaves the
                // label as the layout set it.
                switch (userInfo.getSex()) {
                    case 0:
                        sexText.setText("保密");
                        break;
                    case 1:
                        sexText.setText("男");
                        break;
                    case 2:
                        sexText.setText("女");
                        break;
                }
            }
        }

        // The COS client is built once here, with AppConfig.buglyAppId as the app id and the
        // configured region. SignedKeyTask supplies signing credentials from AppConfig with the
        // configured lifetime.
        com.tencent.cos.xml.CosXmlServiceConfig cosXmlServiceConfig = new com.tencent.cos.xml.CosXmlServiceConfig.Builder().setAppidAndRegion(AppConfig.buglyAppId, AppConfig.cosRegion)
                .setDebuggable(true)
                .builder();

        SignedKeyTask qCloudCredentialProvider = new SignedKeyTask(
                AppConfig.secretId, AppConfig.secretKey, AppConfig.tokenTtlSeconds);
        cosClient = new com.tencent.cos.xml.CosXmlService(getApplicationContext(), cosXmlServiceConfig, qCloudCredentialProvider);
    }

    private void bindListeners() {
        headImage.setOnClickListener(this);
        sexButton.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        nicknameEdit.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the GO action saves, and an empty nickname is ignored. Returning false leaves the
        // event to the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if ("".equals(v.getText().toString())) {
                return false;
            } else {
                if (userInfo != null) {
                    // kept, so that a later sex change sends the new name too
                    userInfo.setName(v.getText().toString());
                    ((ReportPresenter) presenter).submitRequest(userInfo.getPhotoUrl(), userInfo.getName(),
                            userInfo.getSex());
                    showLoading(false);
                }
            }
        }
        return false;
    }

    protected ReportPresenter newPresenter() {
        return new ReportPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_head:
                // Picks a single image with a square, compressed crop; the result comes back to
                // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                com.luck.picture.lib.PictureSelector.create(this)
                        .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .imageSpanCount(4)
                        .previewImage(true)
                        .enableCrop(true)
                        .imageFormat(".JPEG")
                        .withAspectRatio(1, 1)
                        .compress(true)
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .minimumCompressSize(100)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.ib_edit_sexy:
                // The sex button and the info row open the same kind of sheet; both handlers store
                // the choice in userInfo, submit it and update the label.
                new BottomSheetDialog.BottomSheetBuilder(this)
                        .setOnSelectListener(this::changeSexOption)
                        .build().show();
                break;
            case R.id.rl_edit_info:
                new BottomSheetDialog.BottomSheetBuilder(this)
                        .setOnSelectListener(this::changeSex)
                        .build().show();
                break;
        }
    }

    /**
     * 性别按钮弹出的底部对话框中选择性别
     *
     * @param sex 用户性别
     */
    private void changeSexOption(int sex) {
        // Writing to userInfo first keeps the sex for later name or avatar submits.
        userInfo.setSex(sex);
        ((ReportPresenter) presenter).submitRequest(userInfo.getPhotoUrl(), userInfo.getName(), sex);
        switch (sex) {
            case 0:
                sexText.setText("保密");
                break;
            case 1:
                sexText.setText("男");
                break;
            case 2:
                sexText.setText("女");
                break;
        }
    }

    /**
     * 信息栏弹出的底部对话框中选择性别
     *
     * @param sex 用户性别
     */
    private void changeSex(int sex) {
        userInfo.setSex(sex);
        ((ReportPresenter) presenter).submitRequest(userInfo.getPhotoUrl(), userInfo.getName(), sex);
        switch (sex) {
            case 0:
                sexText.setText("保密");
                break;
            case 1:
                sexText.setText("男");
                break;
            case 2:
                sexText.setText("女");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled. The first selected item is used, and its compressed
        // file is preferred over the cropped one.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<com.luck.picture.lib.entity.LocalMedia> selectList = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                String pictureUrl;
                if (selectList.get(0).isCompressed()) {
                    headImage.setImageURI(Uri.parse(selectList.get(0).getCompressPath()));
                    pictureUrl = selectList.get(0).getCompressPath();
                } else {
                    headImage.setImageURI(Uri.parse(selectList.get(0).getCutPath()));
                    pictureUrl = selectList.get(0).getCutPath();
                }
                // A standard UUID string contains hyphens, so the name used is a second random
                // UUID with its hyphens removed: 32 hex digits after 'header/'.
                String uuid = UUID.randomUUID().toString();
                if (uuid.contains("-")) {
                    uuid = UUID.randomUUID().toString().replace("-", "");
                }
                String cosPath = "header/" + uuid;
                if (cosClient != null) {
                    // The bucket name is 'image-' plus the same app id used in the COS config, and
                    // the request is signed for AppConfig.tokenTtlSeconds.
                    String bucket = "image-" + AppConfig.buglyAppId;
                    uploadRequest = new PutObjectRequest(bucket, cosPath, pictureUrl);
                    uploadRequest.setSign(AppConfig.tokenTtlSeconds, null, null);
                    uploadRequest.setProgressListener(EditInfoActivity::logProgress);
                    // Each upload gets a new thread, which runs uploadTask with the request just
                    // built.
                    uploadThread = new Thread(uploadTask);
                    uploadThread.start();
                }
            }
        }
    }

    /**
     * 输出上传进度
     *
     * @param progress 当前进度
     * @param max      总进度
     */
    private static void logProgress(long progress, long max) {
        // The percent is progress times 100 over max, truncated, so 512 of 2048 logs 25%. With max
        // 0 the double division gives NaN or infinity instead of throwing.
        float result = (float) (progress * 100.0 / max);
        Log.w("TEST", "progress =" + ((long) result) + "%");
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        try {
            PutObjectResult cosXmlResult = cosClient.putObject(uploadRequest);
            Log.w("TEST", "success: " + cosXmlResult.accessUrl + "headers:" + cosXmlResult.headers.toString() + "httpMessage:" + cosXmlResult.httpMessage);
            if (userInfo != null) {
                ((ReportPresenter) presenter).submitRequest(cosXmlResult.accessUrl.substring(cosXmlResult.accessUrl.indexOf("/")),
                        userInfo.getName(), userInfo.getSex());
                showLoading(false);
            }
        } catch (com.tencent.cos.xml.exception.CosXmlClientException e) {
            Log.w("TEST", "CosXmlClientException =" + e.toString());
        } catch (com.tencent.cos.xml.exception.CosXmlServiceException e) {
            Log.w("TEST", "CosXmlServiceException =" + e.toString());
        }
    }

    @Override
    public void onMessage(int code, String msg) {
        // Every reply hides the loading view and shows the message as it came, whatever the code.
        dismissLoading();
        ToastUtils.showShort(EditInfoActivity.this, msg);

    }
}
