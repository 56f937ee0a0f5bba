/*
 * Lets a tablet user who signed in through WeChat or QQ bind a phone number. initView reads the
 * login type and the matching profile from the fragment arguments, and onClick checks the phone,
 * the verification code and the agreement before asking the presenter to send a code or to bind. A
 * successful bind reaches onWxBindSuccess, which closes this fragment, stores the returned token
 * and uuid in both ApiHttpClient and TokenStore, saves the login state and requests the user's
 * info. That result arrives in onLoginSuccess, which uploads a device snapshot and broadcasts two
 * login-success actions. The loading dialog stays up across this chain.
 */
package com.evsalix.app.fragment.pad;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsalix.app.R;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.QQUnionIdInfo;
import com.evsalix.app.bean.QQUserInfo;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.bean.WXUserInfo;
import com.evsalix.app.contract.BindPhoneContract;
import com.evsalix.app.presenter.BindPhonePresenter;
import com.evsalix.app.util.ActivityUtil;
import com.evsalix.app.util.AppState;
import com.evsalix.app.widget.CountDownButton;
import com.evsalix.gamelib.bean.RunClientInfo;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.gamelib.data.TokenStore;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.DateUtil;
import com.evsalix.gamelib.util.MemInfoUtil;
import com.evsalix.gamelib.util.SpUtil;
import com.evsalix.gamelib.util.ToastUtil;

import java.util.Objects;

/**
 * 玩家：（PAD终端）绑定手机Fragment类
 * 说明：实现BaseFragment抽象类并实现BindPhoneView接口,负责绑定手机界面
 */
public class PadBindPhoneFragment extends BaseFragment implements View.OnClickListener,
        BindPhoneContract.BindPhoneView {

    private static final String TAG = PadBindPhoneFragment.class.getSimpleName();

    private ImageButton backButton;         //返回按钮
    private EditText phoneEdit;             //手机号码
    private EditText codeEdit;              //验证码
    private CountDownButton codeButton;     //获取验证码
    private CheckBox agreeBox;              //接受条约框
    private Button submitButton;            //提交按钮
    private TextView serviceText;           //用户服务协议
    private TextView privacyText;           //隐私权政策

    //碎片
    private UserProtocolFragment protocolFragment;
    //QQ用户基本信息类定义变量,
    private QQUserInfo qqUserInfo;
    //QQ UnionId信息
    private QQUnionIdInfo qqUnionInfo;
    //微信用户信息类定义变量
    private WXUserInfo wxUserInfo;

    /**
     * Selects the bind path: 1 for WeChat, 2 for QQ, and 0 when the arguments lack the isFromWx
     * key, in which case no profile is read and submitting calls no bind method.
     */
    private int loginType;

    /**
     * 初始化函数：创建Presenter
     */
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter; the casts in onClick and onWxBindSuccess require it to return
        // a BindPhonePresenter.
        return newPresenter();
    }

    /**
     * 初始化函数：创建视图
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pad_bind_phone, container, false);

        initView();
        // Must run after initView, which assigns the views that initListener registers listeners
        // on.
        initListener();
        return view;
    }

    /**
     * 初始化函数：布局初始化
     */
    @Override
    protected void initView() {
        //根据布局文件的id找到对应的控件
        backButton = (ImageButton) view.findViewById(R.id.ib_pad_bind_back);
        phoneEdit = (EditText) view.findViewById(R.id.et_pad_bind_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_pad_bind_code);
        codeButton = (CountDownButton) view.findViewById(R.id.bt_pad_bind_code);
        agreeBox = (CheckBox) view.findViewById(R.id.cb_pad_bind_agree);
        serviceText = (TextView) view.findViewById(R.id.tv_pad_bind_service);
        privacyText = (TextView) view.findViewById(R.id.tv_pad_bind_privacy);
        submitButton = (Button) view.findViewById(R.id.bt_pad_bind_submit);
        codeButton.setClickable(false);

        // The base class's context may not be set yet, so the fragment's own context is used and
        // the toasts and broadcasts below have one.
        if (context == null) {
            context = getContext();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            //loginType：1为微信，2为QQ
            loginType = bundle.getInt("isFromWx", 0);
            //qq登陆
            if (loginType == 2) {
                qqUserInfo = (QQUserInfo) bundle.getSerializable("qqUserInfo");
                // QQ needs two objects: the profile supplies the nickname and avatar, and the
                // union-id object supplies the unionid sent when binding.
                qqUnionInfo = (QQUnionIdInfo) bundle.getSerializable("qqUnionId");
            }
            //微信登陆
            else if (loginType == 1) {
                wxUserInfo = (WXUserInfo) bundle.getSerializable("wxUserInfo");
            }
        }

        // One instance serves both the service and privacy links; each click passes a different
        // protocolType bundle to select the text.
        protocolFragment = new UserProtocolFragment();
    }

    /**
     * 初始化函数：添加监听
     */
    private void initListener() {
        //默认已接受协议
        agreeBox.setChecked(true);

        backButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        //添加手机号码输入框的输入框内容变化的监听事件
        //当输入框中内容变动时，控制[获取验证码]按钮是否可点击
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入不为空时允许获取验证码
                if (!s.toString().trim().equals("")) {
                    // This watcher only ever enables the button, and clearing the field later
                    // leaves it clickable, which is why onClick checks the number again before
                    // sending.
                    codeButton.setClickable(true);
                }
            }
        });
    }

    /**
     * 初始化函数：createPresenter()被调用时调用
     */
    protected BindPhonePresenter newPresenter() {
        return new BindPhonePresenter();
    }

    /**
     * 接口函数实现：发送验证码成功或失败的响应
     *
     * @param code     响应码，0为成功
     * @param msg      返回信息
     * @param phoneStr 输入的手机号码
     */
    @Override
    public void onSendCodeResult(int code, String msg, String phoneStr) {
        // Closes the loading shown when the code was requested and shows the server message
        // whether or not the request succeeded; only code 0 starts the countdown.
        dismissLoading();
        ToastUtil.show(context, msg);
        if (code == 0) {
            // 验证码请求成功后开始计时
            codeButton.startCountDown();
        }
    }

    /**
     * Handles the bind response. On success the loading stays visible, because the flow continues
     * into getUserInfo and onLoginSuccess dismisses it; only the failure branch dismisses it here
     * and shows the server's message.
     */
    @Override
    public void onWxBindSuccess(WXToUsInfo usInfo) {
        //绑定成功
        if (usInfo.getCode() == 0) {
            //关闭当前碎片
            ActivityUtil.closeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
            //存储返回的token，uuid
            ApiHttpClient.getInstance().setToken(usInfo.getData().getToken());
            // ApiHttpClient and TokenStore receive the same token and uuid, and both are set
            // before getUserInfo is requested.
            ApiHttpClient.getInstance().setUuid(usInfo.getData().getUuid());

            //保存一份token，uuid
            TokenStore.getInstance().setToken(usInfo.getData().getToken());
            TokenStore.getInstance().setUuid(usInfo.getData().getUuid());

            //全局静态变量AppState的赋值
            AppState.saveLoginInfo(usInfo);
            //获取用户信息
            ((BindPhonePresenter) presenter).getUserInfo();
        }

        //绑定失败
        else {
            dismissLoading();
            ToastUtil.show(context, usInfo.getMessage());
        }
    }

    @Override
    public void onLoginSuccess(int code, String msg, UserInfo info) {
        // Loading is dismissed and the success toast shown before the code is checked; the device
        // report below is sent only when code is 0 and info is present.
        dismissLoading();
        ToastUtil.show(context, "登录成功");

        if (code == 0 && info != null) {
            //将用户编码，存储到本地
            SpUtil.put("anyGameUserCode", info.getUserCode());

            RunClientInfo clientInfo = new RunClientInfo();
            RunClientInfo.SystemInfoBean systemInfoBean = new RunClientInfo.SystemInfoBean();
            clientInfo.setTime(DateUtil.getCurrentTime());
            clientInfo.setUserAccount(info.getUserCode());
            systemInfoBean.setMemInfo(MemInfoUtil.getMemInfo());
            // osName joins "Android " with the release, so release 9 gives "Android 9"; osVersion
            // is the SDK level as text, such as "28"; deviceModel joins the board and the model
            // with a space.
            systemInfoBean.setOsName("Android " + android.os.Build.VERSION.RELEASE);
            systemInfoBean.setOsVersion(android.os.Build.VERSION.SDK_INT + "");
            systemInfoBean.setAppVersion("4.2.3");
            systemInfoBean.setDeviceModel(Build.BOARD + " " + android.os.Build.MODEL);
            clientInfo.setSystemInfo(systemInfoBean);

            PYGameSDK.getInstance(context).uploadRunClientInfo(clientInfo);
        }

        // Both broadcasts are sent whatever the code, PAD_THIRD_LOGIN_SUCCESS first and then
        // LOGIN_SUCCESS.
        Intent thirdIntent = new Intent("PAD_THIRD_LOGIN_SUCCESS");
        context.sendBroadcast(thirdIntent);

        Intent intent = new Intent("LOGIN_SUCCESS");
        context.sendBroadcast(intent);
    }

    @Override
    public void onHideLoading() {
    }

    /**
     * 点击事件处理函数
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.ib_pad_bind_back:
                //关闭当前碎片
                ActivityUtil.closeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
                break;
            //服务协议
            case R.id.tv_pad_bind_service:
                Bundle serviceBundle = new Bundle();
                serviceBundle.putInt("protocolType", 2);
                // Shows the shared protocol fragment in fl_pad_bind with protocolType 2 for the
                // service agreement; the privacy link below uses 3.
                ActivityUtil.showFragment(getActivity(), protocolFragment, R.id.fl_pad_bind, serviceBundle);
                break;
            //隐私权政策
            case R.id.tv_pad_bind_privacy:
                Bundle privacyBundle = new Bundle();
                privacyBundle.putInt("protocolType", 3);
                ActivityUtil.showFragment(getActivity(), protocolFragment, R.id.fl_pad_bind, privacyBundle);
                break;
            //发送验证码
            case R.id.bt_pad_bind_code:
                // Emptiness is checked before format so an empty field gets its own message; only
                // a number matching AppConfig.PHONE_REGEX reaches sendCode, and the loading shown
                // with it is closed in onSendCodeResult.
                if ("".equals(phoneEdit.getText().toString())) {
                    ToastUtil.show(context, "请输入手机号");
                } else if (!phoneEdit.getText().toString().matches(AppConfig.PHONE_REGEX)) {
                    ToastUtil.show(context, "请输入正确格式的手机号码！");
                } else {
                    ((BindPhonePresenter) presenter).sendCode(phoneEdit.getText().toString());
                    showLoading(false);
                }
                break;
            //绑定手机
            case R.id.bt_pad_bind_submit:
                // The checks run in a fixed order and the first one that fails shows its toast and
                // stops: empty phone, empty code, phone format, then the agreement box, which
                // initListener ticks by default.
                if ("".equals(phoneEdit.getText().toString())) {
                    ToastUtil.show(context, "请输入手机号");
                } else if ("".equals(codeEdit.getText().toString())) {
                    ToastUtil.show(context, "请输入验证码");
                } else if (!phoneEdit.getText().toString().matches(AppConfig.PHONE_REGEX)) {
                    ToastUtil.show(context, "请输入正确格式的手机号码！");
                } else if (!agreeBox.isChecked()) {
                    ToastUtil.show(context, "请先同意《用户服务协议》及《隐私权政策》");
                } else {
                    //微信号登录
                    if (loginType == 1) {
                        // Without a WeChat profile from the arguments, no bind request is sent.
                        if (wxUserInfo != null) {
                            ((BindPhonePresenter) presenter).bindWxPhone(phoneEdit.getText().toString(),
                                    codeEdit.getText().toString(),
                                    wxUserInfo.getUnionid(), wxUserInfo.getNickname(),
                                    wxUserInfo.getHeadimgurl(), "4.2.3",
                                    "Android Pad", "Android", Build.VERSION.RELEASE,
                                    ApiHttpClient.UUID);
                        }
                    } else if (loginType == 2) {
                        if (qqUserInfo != null) {
                            // figureurl_qq_2 is used as the avatar when present, and
                            // figureurl_qq_1 only when it is null; both calls otherwise pass the
                            // same phone, code, unionid, nickname and fixed device fields.
                            if (qqUserInfo.getFigureurl_qq_2() != null) {
                                ((BindPhonePresenter) presenter).bindQQPhone(phoneEdit.getText().toString(),
                                        codeEdit.getText().toString(),
                                        qqUnionInfo.getUnionid(), qqUserInfo.getNickname(),
                                        qqUserInfo.getFigureurl_qq_2(), "4.2.3",
                                        "Android Pad", "Android", Build.VERSION.RELEASE,
                                        ApiHttpClient.UUID);
                            } else {
                                ((BindPhonePresenter) presenter).bindQQPhone(phoneEdit.getText().toString(),
                                        codeEdit.getText().toString(),
                                        qqUnionInfo.getUnionid(), qqUserInfo.getNickname(),
                                        qqUserInfo.getFigureurl_qq_1(), "4.2.3",
                                        "Android Pad", "Android", Build.VERSION.RELEASE,
                                        ApiHttpClient.UUID);
                            }
                        }
                    }
                    // This loading is closed either by onWxBindSuccess on failure or by
                    // onLoginSuccess after the user info arrives.
                    showLoading(false);
                }
        }
    }
}
