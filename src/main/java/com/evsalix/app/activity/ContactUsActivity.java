/*
 * Shows a contact page of eight rows: five group rows plus a service QQ row, a phone row and an
 * email row. A tap hands the row's value to an external app through an implicit intent, and a long
 * press copies the row's displayed text to the system clipboard. onCreate inflates the layout,
 * then initViews looks up every row and text view, then bindListeners registers this activity on
 * each row. The text views are the shared state: the chat, dial and mailto URIs are built from
 * their text at tap time. Group rows instead pass fixed keys from AppConfig to openQrVerify.
 */
package com.evsalix.app.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalix.app.R;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.gamelib.common.AppConfig;
import com.evsalix.gamelib.common.ToastUtil;

/**
 * @desc : 联系我们
 */
public class ContactUsActivity extends BaseActivity implements
        View.OnClickListener, View.OnLongClickListener{

    private static final String TAG = ContactUsActivity.class.getSimpleName();

    /**
     * Row containers that receive both click and long-click events; each one's view id picks the
     * branch in onClick and onLongClick.
     */
    private RelativeLayout qzone1Layout, qzone2Layout, qzone3Layout, qzone4Layout,
    qzone5Layout, serverQqLayout, serverPhoneLayout, serverEmailLayout;

    /**
     * Text views paired one-to-one with the rows above; their current text is what gets copied or
     * placed into the QQ chat, tel and mailto URIs.
     */
    private TextView qzone1Text, qzone2Text, qzone3Text, qzone4Text, qzone5Text,
    serverQqText, serverPhoneText, serverEmailText;

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because this screen has no presenter; everything it does is local view and
        // intent handling.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initTitle(R.string.contact_us, 1);
        // initViews must run before bindListeners, because bindListeners calls setters on the
        // fields that initViews assigns.
        initViews();
        bindListeners();
    }

    @Override
    protected void initViews() {
        // Each cast assumes the id names a RelativeLayout in activity_contact_us; a different view
        // type throws ClassCastException during onCreate.
        qzone1Layout = (RelativeLayout) findViewById(R.id.rl_contact_qzone1);
        qzone2Layout = (RelativeLayout) findViewById(R.id.rl_contact_qzone2);
        qzone3Layout = (RelativeLayout) findViewById(R.id.rl_contact_qzone3);
        qzone4Layout = (RelativeLayout) findViewById(R.id.rl_contact_qzone4);
        qzone5Layout = (RelativeLayout) findViewById(R.id.rl_contact_qzone5);
        serverQqLayout = (RelativeLayout) findViewById(R.id.rl_contact_server_qq);
        serverPhoneLayout = (RelativeLayout) findViewById(R.id.rl_contact_server_phone);
        serverEmailLayout = (RelativeLayout) findViewById(R.id.rl_contact_server_email);

        qzone1Text = (TextView) findViewById(R.id.tv_contact_qzone1);
        qzone2Text = (TextView) findViewById(R.id.tv_contact_qzone2);
        qzone3Text = (TextView) findViewById(R.id.tv_contact_qzone3);
        qzone4Text = (TextView) findViewById(R.id.tv_contact_qzone4);
        qzone5Text = (TextView) findViewById(R.id.tv_contact_qzone5);
        serverQqText = (TextView) findViewById(R.id.tv_contact_server_qq);
        serverPhoneText = (TextView) findViewById(R.id.tv_contact_server_phone);
        serverEmailText = (TextView) findViewById(R.id.tv_contact_server_email);
    }

    private void bindListeners() {
        // One listener object serves all eight rows, and onClick tells them apart by view id.
        qzone1Layout.setOnClickListener(this);
        qzone2Layout.setOnClickListener(this);
        qzone3Layout.setOnClickListener(this);
        qzone4Layout.setOnClickListener(this);
        qzone5Layout.setOnClickListener(this);
        serverQqLayout.setOnClickListener(this);
        serverPhoneLayout.setOnClickListener(this);
        serverEmailLayout.setOnClickListener(this);

        // Long-click registration is separate from click registration; a row left out here never
        // reaches onLongClick.
        qzone1Layout.setOnLongClickListener(this);
        qzone2Layout.setOnLongClickListener(this);
        qzone3Layout.setOnLongClickListener(this);
        qzone4Layout.setOnLongClickListener(this);
        qzone5Layout.setOnLongClickListener(this);
        serverQqLayout.setOnLongClickListener(this);
        serverPhoneLayout.setOnLongClickListener(this);
        serverEmailLayout.setOnLongClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_contact_server_qq:
                try {
                    // The displayed number becomes the uin parameter, so a text of 12345 gives a
                    // URI ending in uin=12345. Any exception, including ActivityNotFoundException
                    // when no app handles the mqqwpa scheme, shows the install-QQ toast.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + serverQqText.getText().toString();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast(this, "请先安装QQ！");
                }
                break;
            case R.id.rl_contact_server_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. If no dialer exists, the failure is only logged and the user sees nothing.
                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + serverPhoneText.getText().toString()));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(phoneIntent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No activity handles the dial intent", e);
                }
                break;
            case R.id.rl_contact_server_email:
                // SENDTO with a mailto URI limits the candidates to email apps, and createChooser
                // shows them in a picker with the given title.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + serverEmailText.getText().toString()));
                startActivity(Intent.createChooser(emailIntent, "请选择邮件类应用"));
                break;
            case R.id.rl_contact_qzone1:
                // Each group row passes its own AppConfig key. A false return, meaning the launch
                // threw, shows a toast saying mobile QQ is missing or its version is unsupported.
                if (!openQrVerify(AppConfig.QQ_GROUP_KEY_1)) {
                    ToastUtil.showToast(this, " 未安装手Q或安装的版本不支持");
                }
                break;
            case R.id.rl_contact_qzone2:
                if (!openQrVerify(AppConfig.QQ_GROUP_KEY_2)) {
                    ToastUtil.showToast(this, " 未安装手Q或安装的版本不支持");
                }
                break;
            case R.id.rl_contact_qzone3:
                if (!openQrVerify(AppConfig.QQ_GROUP_KEY_3)) {
                    ToastUtil.showToast(this, " 未安装手Q或安装的版本不支持");
                }
                break;
            case R.id.rl_contact_qzone4:
                if (!openQrVerify(AppConfig.QQ_GROUP_KEY_4)) {
                    ToastUtil.showToast(this, " 未安装手Q或安装的版本不支持");
                }
                break;
            case R.id.rl_contact_qzone5:
                if (!openQrVerify(AppConfig.QQ_GROUP_KEY_5)) {
                    ToastUtil.showToast(this, " 未安装手Q或安装的版本不支持");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Every branch follows the same steps: fetch the clipboard service, build a plain-text
        // clip from the row's text, and set it only if the service is non-null, then log it and
        // show a copied toast.
        switch (v.getId()) {
            case R.id.rl_contact_qzone1:
                ClipboardManager qzone1Clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is the clip's label; only the second argument, the row's
                // text, is the copied content.
                ClipData qzone1Clip = ClipData.newPlainText("qzone1", qzone1Text.getText().toString());
                if (null != qzone1Clipboard) {
                    qzone1Clipboard.setPrimaryClip(qzone1Clip);
                    // Logs the clip as read back from the clipboard after setting it.
                    Log.i(TAG, qzone1Clipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.rl_contact_qzone2:
                ClipboardManager qzone2Clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData qzone2Clip = ClipData.newPlainText("qzone2", qzone2Text.getText().toString());
                if (null != qzone2Clipboard) {
                    qzone2Clipboard.setPrimaryClip(qzone2Clip);
                    Log.i(TAG, qzone2Clipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.rl_contact_qzone3:
                ClipboardManager qzone3Clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData qzone3Clip = ClipData.newPlainText("qzone3", qzone3Text.getText().toString());
                if (null != qzone3Clipboard) {
                    qzone3Clipboard.setPrimaryClip(qzone3Clip);
                    Log.i(TAG, qzone3Clipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.rl_contact_qzone4:
                ClipboardManager qzone4Clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData qzone4Clip = ClipData.newPlainText("qzone4", qzone4Text.getText().toString());
                if (null != qzone4Clipboard) {
                    qzone4Clipboard.setPrimaryClip(qzone4Clip);
                    Log.i(TAG, qzone4Clipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.rl_contact_qzone5:
                ClipboardManager qzone5Clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData qzone5Clip = ClipData.newPlainText("qzone5", qzone5Text.getText().toString());
                if (null != qzone5Clipboard) {
                    qzone5Clipboard.setPrimaryClip(qzone5Clip);
                    Log.i(TAG, qzone5Clipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.rl_contact_server_qq:
                ClipboardManager serverQqClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData serverQqClip = ClipData.newPlainText("serverqq", serverQqText.getText().toString());
                if (null != serverQqClipboard) {
                    serverQqClipboard.setPrimaryClip(serverQqClip);
                    Log.i(TAG, serverQqClipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.rl_contact_server_phone:
                ClipboardManager serverPhoneClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData serverPhoneClip = ClipData.newPlainText("serverphone", serverPhoneText.getText().toString());
                if (null != serverPhoneClipboard) {
                    serverPhoneClipboard.setPrimaryClip(serverPhoneClip);
                    Log.i(TAG, serverPhoneClipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            case R.id.rl_contact_server_email:
                ClipboardManager serverEmailClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData serverEmailClip = ClipData.newPlainText("serveremail", serverEmailText.getText().toString());
                if (null != serverEmailClipboard) {
                    serverEmailClipboard.setPrimaryClip(serverEmailClip);
                    Log.i(TAG, serverEmailClipboard.getPrimaryClip().toString());
                    ToastUtil.showToast(this, "已复制到剪贴板");
                }
                break;
            default:
                break;
        }
        // Returns true for every view, including the default branch, so the long press is consumed
        // and the click listener does not also fire for the same gesture.
        return true;
    }

    /**
     * 通过手Q打开加群链接
     * @param key 群的 key
     * @return 能打开时为 true，否则为 false
     */
    public boolean openQrVerify(String key) {
        // The intent has data but no action, so the system picks a target by the mqqopensdkapi URI
        // scheme. The key is appended as the value of the final k parameter inside the already
        // URL-encoded link. The method returns true once startActivity returns without throwing,
        // and false on any exception, such as no installed app handling the scheme.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
