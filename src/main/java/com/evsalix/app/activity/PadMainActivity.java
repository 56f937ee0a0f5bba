/*
 * Runs the tablet main screen. A radio-group tab bar swaps five content fragments inside one
 * container, while a second container hosts the login fragment. Login state decides whether the
 * header shows the login button or the avatar, and whether a 5-second timer keeps asking the
 * presenter for queue state. onQueueState then either starts the float service or opens
 * PadStartGameActivity. Broadcasts and the presenter's token-invalid callback are turned into
 * handler message codes, and MainHandler reruns the login-dependent refresh for them.
 */
package com.evsalix.app.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.evsalix.app.GWEApplication;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.base.PadBaseActivity;
import com.evsalix.app.bean.ClientVersionInfo;
import com.evsalix.app.bean.QueueStateResponse;
import com.evsalix.app.callback.UserQueueCallback;
import com.evsalix.app.fragment.pad.PadGameLibFragment;
import com.evsalix.app.fragment.pad.PadHomeFragment;
import com.evsalix.app.fragment.pad.PadLoginFragment;
import com.evsalix.app.fragment.pad.PadPersonFragment;
import com.evsalix.app.fragment.pad.PadSearchFragment;
import com.evsalix.app.fragment.pad.PadStoreFragment;
import com.evsalix.app.fragment.pad.UserProtocolFragment;
import com.evsalix.app.presenter.UserPresenter;
import com.evsalix.app.util.AppUtil;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.FloatService;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.util.UserStore;
import com.evsalix.app.widget.CircleImageView;
import com.evsalix.app.widget.UpdateDialogs;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.gamelib.tcp.ActivityNavigator;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.PrefStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.util.WeakRefHandler;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PadMainActivity extends PadBaseActivity implements RadioGroup.OnCheckedChangeListener, UserQueueCallback.Callback {

  private static final String TAG = PadMainActivity.class.getSimpleName();

  private CircleImageView headImage;
  private Button          loginButton;
  private RadioGroup      tabGroup;
  private RadioButton     homeTab;
  private RadioButton     gameTab;
  private RadioButton     searchTab;
  private RadioButton     personTab;
  private RadioButton     storeTab;
  private FrameLayout     contentLayout;
  private FrameLayout     loginLayout;

  private PadHomeFragment          homeFragment;
  private PadGameLibFragment       gameLibFragment;
  private PadSearchFragment        searchFragment;
  private PadPersonFragment        personFragment;
  private PadStoreFragment         storeFragment;
  private PadLoginFragment         loginFragment;
  private UserProtocolFragment     protocolFragment;
  /**
   * Starts as a non-null Fragment so the first switchFragment call has something to hide; initView
   * replaces it with homeFragment.
   */
  private Fragment                 currentFragment = new Fragment();
  private BroadcastReceiver        receiver;
  /**
   * handleMessage reaches the activity through target.get() and does nothing once that returns
   * null.
   */
  private MainHandler              handler         = new MainHandler(this);
  /**
   * Requested at runtime only on API 23 and above; the ones not yet granted are collected into
   * missingPermissions.
   */
  private String[]                 permissions     = {Manifest.permission.RECORD_AUDIO,
                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                      Manifest.permission.READ_EXTERNAL_STORAGE};
  private List<String>             missingPermissions = new ArrayList<>();
  private boolean                  permissionsGranted  = false;
  /**
   * Guards TOKEN_OFF so repeated broadcasts clear the token and post message 51 only once, until
   * LOGIN_SUCCESS resets it.
   */
  private boolean                  tokenInvalid        = false;
  /**
   * Set by startTimer and nulled by stopTimer; a non-null timer means queue polling is running.
   */
  private Timer timer;
  private TimerTask timerTask;

  /**
   * Delegates to newPresenter, so presenter is a UserPresenter; every cast to UserPresenter in
   * this class relies on that.
   */
  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Views must exist before setListeners binds tabGroup and loginButton, so initView runs first;
   * the overlay settings screen and the permission dialog are requested last.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pad_main);
    initView();
    registerReceivers();
    setListeners();
    checkOverlayPermission();
    requestPermissions();
  }

  /**
   * Refreshes by login state. When logged in, the queue is loaded once right away and startTimer
   * repeats it later. The client version check runs in both cases.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (isLogin()) {
      ((UserPresenter) presenter).loadUserInfo();
      ((UserPresenter) presenter).loadQueueState();
      startTimer();
      loginButton.setVisibility(View.GONE);
      headImage.setVisibility(View.VISIBLE);
    } else {
      loginButton.setVisibility(View.VISIBLE);
      headImage.setVisibility(View.GONE);
      stopTimer();
    }
    ((UserPresenter) presenter).loadClientVersion(AppConfig.padPlatformCode);
  }

  /**
   * 开启定时器，定时获取当前状态的信息，如果当前有游戏正在进行，跳转开始游戏的界面进行游戏
   */
  private void startTimer() {
    // Returning early keeps repeated onResume calls and login messages from stacking several
    // timers.
    if (timer != null) {
      return;
    }
    timer = new Timer();
    // stopTimer nulls timerTask along with timer, so a fresh task is built whenever a new Timer is
    // created.
    if (timerTask == null) {
      timerTask = new TimerTask() {
        @Override
        public void run() {
          // 获取当前的状态信息
          ((UserPresenter) presenter).loadQueueState();
        }
      };
    }
    if (timer != null) {
      // First run after 5000 ms, then every 5000 ms on the Timer's own background thread, so
      // loadQueueState is called off the main thread here.
      timer.schedule(timerTask, 5000, 5000);
    }
  }

  /**
   * Cancels and nulls both objects so startTimer can build new ones; calling it when nothing is
   * running does nothing.
   */
  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Locks the activity to landscape when it leaves the foreground, then stops polling until the
    // next onResume.
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    stopTimer();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver that registerReceivers set up in onCreate.
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
    stopTimer();
  }

  @Override
  protected void initView() {
    headImage = (CircleImageView) findViewById(R.id.ib_pad_head);
    loginButton = (Button) findViewById(R.id.bt_pad_login);
    tabGroup = (RadioGroup) findViewById(R.id.rg_pad_main);
    homeTab = (RadioButton) findViewById(R.id.rb_pad_home);
    gameTab = (RadioButton) findViewById(R.id.rb_pad_game);
    searchTab = (RadioButton) findViewById(R.id.rb_pad_search);
    personTab = (RadioButton) findViewById(R.id.rb_pad_person);
    storeTab = (RadioButton) findViewById(R.id.rb_pad_store);
    contentLayout = (FrameLayout) findViewById(R.id.fl_pad_main);
    loginLayout = (FrameLayout) findViewById(R.id.fl_pad_main_login);

    // 底部导航条
    Drawable homeIcon = getResources().getDrawable(R.drawable.selector_pad_home);
    // Bounds of 21 dp square are needed because setCompoundDrawables draws with the bounds already
    // set, not the intrinsic size.
    homeIcon.setBounds(0, 0, DensityUtil.dp2px(this, 21), DensityUtil.dp2px(this, 21));//设置图片大小
    homeTab.setCompoundDrawables(null, homeIcon, null, null);
    Drawable searchIcon = getResources().getDrawable(R.drawable.selector_pad_search);
    searchIcon.setBounds(0, 0, DensityUtil.dp2px(this, 21), DensityUtil.dp2px(this, 21));//设置图片大小
    searchTab.setCompoundDrawables(null, searchIcon, null, null);
    Drawable storeIcon = getResources().getDrawable(R.drawable.selector_pad_store);
    storeIcon.setBounds(0, 0, DensityUtil.dp2px(this, 21), DensityUtil.dp2px(this, 21));//设置图片大小
    storeTab.setCompoundDrawables(null, storeIcon, null, null);
    Drawable gameIcon = getResources().getDrawable(R.drawable.selector_pad_game);
    gameIcon.setBounds(0, 0, DensityUtil.dp2px(this, 21), DensityUtil.dp2px(this, 21));//设置图片大小
    gameTab.setCompoundDrawables(null, gameIcon, null, null);
    Drawable personIcon = getResources().getDrawable(R.drawable.selector_pad_person);
    personIcon.setBounds(0, 0, DensityUtil.dp2px(this, 21), DensityUtil.dp2px(this, 21));//设置图片大小
    personTab.setCompoundDrawables(null, personIcon, null, null);

    // 首页
    homeFragment = new PadHomeFragment();
    gameLibFragment = new PadGameLibFragment();
    searchFragment = new PadSearchFragment();
    personFragment = new PadPersonFragment();
    storeFragment = new PadStoreFragment();
    switchFragment(homeFragment).commit();

    loginFragment = new PadLoginFragment();
    protocolFragment = new UserProtocolFragment();
    // The field initializer already creates the handler, so this only runs if it was cleared.
    if (handler == null) {
      handler = new MainHandler(this);
    }

  }

  /**
   * 浮标权限检测
   */
  private void checkOverlayPermission() {
    // On API 23 and above, opens the overlay settings page for this package when overlay drawing
    // is off; the result comes back to onActivityResult with request code 1002.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(this)) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
            .parse("package:" + getPackageName()));
        startActivityForResult(intent, 1002);
      }
    }
  }


  /**
   * Maps plain-string actions to work. LOGIN_SUCCESS, LOGOUT_SUCCESS, TOKEN_OFF and OPEN_PROTOCOL
   * post handler codes 17, 34, 51 and 85. REFRESH_USERINFO calls the presenter directly, and
   * SHOW_FLOAT may start FloatService.
   */
  private void registerReceivers() {
    receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), "LOGIN_SUCCESS")) {
          tokenInvalid = false;
          ToastUtils.showShort(context, "登录成功");
          handler.sendEmptyMessage(17);
        } else if (Objects.equals(intent.getAction(), "LOGOUT_SUCCESS")) {
          handler.sendEmptyMessage(34);
        } else if (Objects.equals(intent.getAction(), "TOKEN_OFF")) {
          if (!tokenInvalid) {
            tokenInvalid = true;
            ApiHttpClient.getInstance().setToken("");
            handler.sendEmptyMessage(51);
          }
        } else if (Objects.equals(intent.getAction(), "REFRESH_USERINFO")) {
          ((UserPresenter) presenter).loadUserInfo();
        } else if (Objects.equals(intent.getAction(), "SHOW_FLOAT")) {
          // FloatService starts only when the float is not already showing and
          // AppUtil.canShowFloat passes, plus overlay permission on API 23 and above. Without that
          // permission, the user gets a toast instead.
          if (!GWEApplication.isFloatShow) {
            //检查是否拥有悬浮窗权限
            // 6.0(API 23)以上必须获得悬浮窗权限才能开启服务
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
              if (AppUtil.canShowFloat(PadMainActivity.this)) {
                //开启悬浮窗服务
                startService(new Intent(PadMainActivity.this, FloatService.class));
              }
            } else {
              //如果已经开启浮窗权限
              if (Settings.canDrawOverlays(PadMainActivity.this)) {
                if (AppUtil.canShowFloat(PadMainActivity.this)) {
                  //开启悬浮窗服务
                  startService(new Intent(PadMainActivity.this, FloatService.class));
                }
              } else {
                //若没有权限，提示获取.
                if (AppUtil.canShowFloat(PadMainActivity.this)) {
                  ToastUtils.showShort(context, "您当前悬浮窗权限尚未开启");
                }
              }
            }
          }
        } else if (Objects.equals(intent.getAction(), "OPEN_PROTOCOL")) {
          handler.sendEmptyMessage(85);
        }
      }
    };
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("LOGIN_SUCCESS");
    intentFilter.addAction("LOGOUT_SUCCESS");
    intentFilter.addAction("TOKEN_OFF");
    intentFilter.addAction("REFRESH_USERINFO");
    intentFilter.addAction("SHOW_FLOAT");
    intentFilter.addAction("OPEN_PROTOCOL");
    registerReceiver(receiver, intentFilter);
  }

  private void setListeners() {
    tabGroup.setOnCheckedChangeListener(this);
    loginButton.setOnClickListener((v) -> onLoginClick(v));
  }

  /**
   * Shows the login fragment in the separate login container, on top of the tab content, rather
   * than through switchFragment.
   */
  private void onLoginClick(View v) {
    FragmentSwitcher.showFragment(this, loginFragment, R.id.fl_pad_main_login);
  }

  /**
   * If two of the three permissions are missing, only those two are requested with code 1001, and
   * the stored count becomes 2. If none are missing, the stored count drops by one per call with a
   * floor of 0, e.g. 2 → 1 → 0 → 0. missingPermissions is never cleared, so it relies on being
   * called once per activity.
   */
  private void requestPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (String permission : permissions) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          missingPermissions.add(permission);
        }
      }
      if (!missingPermissions.isEmpty()) {
        ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1001);
        permissionsGranted = false;
        UserStore.setPermissionCount(missingPermissions.size());
      } else {
        permissionsGranted = true;
        if (UserStore.getPermissionCount() > 0) {
          UserStore.setPermissionCount(UserStore.getPermissionCount() - 1);
        } else {
          UserStore.setPermissionCount(0);
        }
      }
    }
  }

  protected UserPresenter newPresenter() {
    return new UserPresenter();
  }

  /**
   * On first use, adds the fragment tagged with its simple class name, such as
   * "PadPersonFragment", and hides the current one. Later calls hide the current one and show the
   * target. MainHandler looks fragments up by these tags. The caller must commit the returned
   * transaction.
   */
  private FragmentTransaction switchFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager()
        .beginTransaction();
    if (!fragment.isAdded()) { // 先判断是否被add过
      if (currentFragment != null) {
        transaction.hide(currentFragment); // 隐藏当前的fragment
      }
      transaction.add(R.id.fl_pad_main, fragment, fragment.getClass()
          .getSimpleName()); // 添加到Activity的界面中
    } else {
      transaction.hide(currentFragment).show(fragment);
    }
    currentFragment = fragment;
    return transaction;
  }

  /**
   * Processes the codes posted by the receiver and by onTokenInvalid.
   */
  private static class MainHandler extends WeakRefHandler<PadMainActivity> {

    MainHandler(PadMainActivity reference) {
      super(reference);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      PadMainActivity activity = target.get();
      if (activity != null) {
        // After login, loads the profile, starts polling and calls onResume on the person fragment
        // so it redraws with the new account.
        if (msg.what == 17) {
          // 登录成功事件处理
          ((UserPresenter) activity.presenter).loadUserInfo();
          activity.startTimer();
          Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("PadPersonFragment");
          if (fragment != null) {
            fragment.onResume();
          }
        } else if (msg.what == 34) {
          // 登出后刷新信息
          activity.loginButton.setVisibility(View.VISIBLE);
          activity.headImage.setVisibility(View.GONE);
          if (activity.isLogin()) {
            ((UserPresenter) activity.presenter).loadUserInfo();
            ((UserPresenter) activity.presenter).loadQueueState();
            activity.startTimer();
            activity.loginButton.setVisibility(View.GONE);
            activity.headImage.setVisibility(View.VISIBLE);
          } else {
            activity.loginButton.setVisibility(View.VISIBLE);
            activity.headImage.setVisibility(View.GONE);
            activity.stopTimer();
          }
        } else if (msg.what == 51) {
          // Broadcast so that fragments listening for "PAD_TOKEN_INVALID" can react to the lost
          // session.
          activity.sendBroadcast(new Intent("PAD_TOKEN_INVALID"));  // 通知当前在使用的fragment账号失效
          if (activity.isLogin()) {
            ((UserPresenter) activity.presenter).loadUserInfo();
            ((UserPresenter) activity.presenter).loadQueueState();
            activity.startTimer();
            activity.loginButton.setVisibility(View.GONE);
            activity.headImage.setVisibility(View.VISIBLE);
          } else {
            activity.loginButton.setVisibility(View.VISIBLE);
            activity.headImage.setVisibility(View.GONE);
            activity.stopTimer();
          }
          // 弹出登录页
          try {
            FragmentSwitcher.showFragment(activity, activity.loginFragment, R.id.fl_pad_main_login);
          } catch (Exception e) {
            e.printStackTrace();
          }
          FragmentManager manager = activity.getSupportFragmentManager();
          // Each fragment found by tag gets onResume called directly to force it to reload for the
          // logged-out state.
          Fragment fragment = manager.findFragmentByTag("PadPersonFragment");
          Fragment storeFragment = manager.findFragmentByTag("PadStoreFragment");
          Fragment searchFragment = manager.findFragmentByTag("PadSearchFragment");
          Fragment settingsFragment = manager.findFragmentByTag("PadSettingsFragment");
          if (fragment != null) {
            fragment.onResume();
          }

          if (storeFragment != null) {
            storeFragment.onResume();
          }

          if (searchFragment != null) {
            searchFragment.onResume();
          }

          if (settingsFragment != null) {
            settingsFragment.onResume();
          }
        } else if (msg.what == 85) {
        }
      }
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.rb_pad_game:
        hideKeyboard(gameTab);
        switchFragment(gameLibFragment).commit();
        break;
      case R.id.rb_pad_home:
        hideKeyboard(homeTab);
        switchFragment(homeFragment).commit();
        break;
      case R.id.rb_pad_person:
        hideKeyboard(personTab);
        switchFragment(personFragment).commit();
        break;
      case R.id.rb_pad_search:
        switchFragment(searchFragment).commit();
        break;
      case R.id.rb_pad_store:
        hideKeyboard(storeTab);
        switchFragment(storeFragment).commit();
        break;
      default:
        break;
    }
  }

  private void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  @Override
  public void onNotice(String content) {

  }

  @Override public void onDataLoaded() {

  }

  /**
   * Code 0 swaps the login button for the avatar and loads the photo URL into it with Glide; any
   * other code shows the server message as a toast.
   */
  @Override public void onUserLoaded(int code, String message, UserInfo user) {
    if (code == 0) {
      loginButton.setVisibility(View.GONE);
      headImage.setVisibility(View.VISIBLE);
      Glide.with(this).load(user.getPhotoUrl()).into(headImage);
    } else {
      ToastUtils.showShort(activity, message);
    }
  }

  @Override public void onClientVersion(int code, ClientVersionInfo ver) {
    if (code == 0) {
      // Integer.valueOf throws NumberFormatException on a non-numeric version. A server version of
      // "31" passes since 30 < 31, while "30" does not.
      if (ver != null && 30 < Integer.valueOf(ver.getClientVersion())) {
        // The "update" flag limits the dialog to once: it is cleared right after showing, so later
        // onResume checks skip it until something sets the flag again.
        if (PrefStore.getBoolean("update", false)) {
          new UpdateDialogs.UpdateDialogBuilder(this)
            .setForceUpdate(ver.isMandatoryUpdate())
            .setUpdateListener(() -> openInstallUrl(ver))
            .createDialog()
            .show();
          PrefStore.putBoolean("update", false);
        }
      }
    }
  }
  private void openInstallUrl(ClientVersionInfo ver) {
    AppUtil.openUrl(this, ver.getInstallationUrl());
  }

  /**
   * 收到当前队列信息
   */
  @Override
  public void onQueueState(int code, QueueStateResponse queueStateResponse) {
    if (code == 0) {
      if (null == queueStateResponse) {
        return;
      }
      if (queueStateResponse.getCustomerOrderVM().getInstanceKey() == null) {
        if (!GWEApplication.isFloatShow) {
          //检查是否拥有悬浮窗权限
          // 6.0(API 23)以上必须获得悬浮窗权限才能开启服务
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (AppUtil.canShowFloat(this)) {
              //开启悬浮窗服务
              startService(new Intent(this, FloatService.class));
            }
          } else {
            //如果已经开启浮窗权限
            if (Settings.canDrawOverlays(this)) {
              if (AppUtil.canShowFloat(this)) {
                //开启悬浮窗服务
                startService(new Intent(this, FloatService.class));
              }
            }
          }
        }
      } else {
        // 跳转开始游戏
        ActivityNavigator.startActivityNewTask(this, PadStartGameActivity.class, null);
      }
    }
  }

  /**
   * Warns only if the user still counts as logged in, then clears the token and posts 51. Unlike
   * TOKEN_OFF, tokenInvalid does not guard this path.
   */
  @Override public void onTokenInvalid() {
    if (isLogin()) {
      ToastUtils.showShort(this, "账号已失效");
    }
    ApiHttpClient.getInstance().setToken("");
    handler.sendEmptyMessage(51);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1001) {
      // Starts true only for a non-empty result; an empty array, as when the request is
      // interrupted, leaves it false. Any single denial also sets it false.
      permissionsGranted = grantResults.length > 0;
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          Log.i(TAG, permissions[i] + " 权限被用户禁止！");
          permissionsGranted = false;
        }
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i(TAG, "come in");
    // Passes every activity result to a fragment tagged "PadLoginFragment" if one is present.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("PadLoginFragment");
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
    if (requestCode == 1002) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Settings.canDrawOverlays(this)) {
        }
      }
    }
  }

  /**
   * 处理 Pad Fragment 页面跳转
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back pops the top back-stack entry, inclusive, by its name through FragmentSwitcher. With an
    // empty stack, the task moves to the background instead of finishing.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      FragmentManager fm = this.getSupportFragmentManager();
      if (fm.getBackStackEntryCount() > 0) {
        FragmentSwitcher.popFragment(this, fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
      } else {
        moveTaskToBack(true);
      }
    }
    // Returning true consumes every key event, not just back, so no key reaches the default
    // handling.
    return true;
  }
}
