package com.evsalix.gamelib.widget;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.inputmethodservice.KeyboardView;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import c.ac;
import c.e_2;
import c.f;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.bean.AlipayInfo;
import com.evsalix.gamelib.bean.PayListInfo;
import com.evsalix.gamelib.bean.RunStatusBean;
import com.evsalix.gamelib.bean.WXPayInfo;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.util.JsonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class TCPClientActivity extends AppCompatActivity implements
    KeyboardView.OnKeyboardActionListener, View.OnClickListener,
    View.OnTouchListener, GameInfoCallback, VideoQualityCallback {
  private static final String TAG;
  private String mInstanceKey = "";
  private HashMap<Integer, Integer[]> table;
  private int a = 0;
  private int b = 0;
  private int start = 0;
  private String mFileName = "English (US)";
  private HashMap<String, Integer[]> softInput;
  private String mSoftInput = "SoftInput";
  private String payNum;

  private Timer timer = new Timer();
  private Timer captureTimer = new Timer();
  private ActivityHandler handler = new ActivityHandler(this);
  private List<PayListInfo.DataBean.GiveLlistBean> mList = new ArrayList<>();

  private WXPayInfo mWxInfo;

  private DialogInterface payDialog;

  /**
   * IWXAPI 是第三方app和微信通信的openapi接口
   */
  private IWXAPI api;

  /**
   * Each line is a key code followed by space-separated ints, for example "29 30 31" maps 29 to
   * [30, 31]. A blank line or a non-numeric column throws NumberFormatException. A repeated key
   * keeps the last line.
   */
  private HashMap<Integer, Integer[]> loadKeyMap(Resources res, String path)
      throws IOException {
    InputStream is;
    // If the requested file is missing, the layout named by mFileName is read instead. If that is
    // missing too, the IOException reaches the caller.
    try {
      is = res.getAssets().open(path);
    } catch (IOException e) {
      is = res.getAssets().open("layouts/" + mFileName);
    }

    BufferedReader br = new BufferedReader(new InputStreamReader(is));

    String s = br.readLine();
    HashMap<Integer, Integer[]> map = new HashMap<>(300);
    while (s != null) {
      String[] cols = s.split(" ");
      Integer[] codes = new Integer[cols.length - 1];
      for (int i = 1; i < cols.length; i++) {
        codes[i - 1] = Integer.parseInt(cols[i]);
      }
      map.put(Integer.parseInt(cols[0]), codes);
      s = br.readLine();
    }
    br.close();
    is.close();
    return map;
  }

  /**
   * Returns null for a key code that has no line in the table.
   */
  private Integer[] getScanCode(KeyEvent event) {
    int code = event.getKeyCode();
    return this.table.get(code);

  }

  /**
   * Same line format as loadKeyMap, but the first column is kept as a string key.
   */
  private HashMap<String, Integer[]> loadSoftMap(Resources res, String path)
      throws IOException {

    InputStream is;
    try {
      is = res.getAssets().open(path);
    } catch (IOException e) {
      is = res.getAssets().open("layouts/" + mSoftInput);
    }

    BufferedReader br = new BufferedReader(new InputStreamReader(is));

    String s = br.readLine();
    HashMap<String, Integer[]> map = new HashMap<>(120);
    while (s != null) {
      String[] cols = s.split(" ");
      Integer[] codes = new Integer[cols.length - 1];
      for (int i = 1; i < cols.length; i++) {
        codes[i - 1] = Integer.parseInt(cols[i]);
      }
      map.put(cols[0], codes);
      s = br.readLine();
    }
    br.close();
    is.close();
    return map;
  }


  /**
   * Returns null for text with no entry.
   */
  private Integer[] getSoftInput(String text) {

    return this.softInput.get(text);
  }

  @Override public void onText(CharSequence text) {

  }

  @Override public void swipeDown() {

  }

  @Override public void swipeLeft() {

  }

  @Override public void swipeRight() {

  }

  @Override public void swipeUp() {

  }

  /**
   * Created here so the first startTimer has a task without building one.
   */
  private TimerTask task = new TimerTask() {
    @Override
    public void run() {
      Message message = Message.obtain();
      message.what = 1;
      handler.sendMessage(message);
    }
  };

  private void getPay() {
    GameApi.getInstance().getPayList(new f() {
      @Override
      public void a(e_2 call, IOException error) {
        handler.sendEmptyMessage(21);
      }

      @Override
      public void a(e_2 call, ac response) {
        String result = response.h().g();
        // A non-empty token is stored before the body is checked, so it is kept even when the body
        // is then rejected.
        String token = response.a("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        // A non-JSON body sends 35. A null parse or a non-zero tokenStatus or code sends 21. Only
        // the fully successful path replaces mList.
        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          return;
        }

        PayListInfo payListInfo = JSON.parseObject(result, PayListInfo.class);
        if (payListInfo != null) {
          if (payListInfo.getTokenStatus() == 0) {
            if (payListInfo.getCode() == 0) {
              mList = payListInfo.getData().getGiveLlist();
            } else {
              handler.sendEmptyMessage(21);
            }
          } else {
            handler.sendEmptyMessage(21);
          }
        } else {
          handler.sendEmptyMessage(21);
        }
      }
    });
  }

  private void getWXPayInfo(int productId) {

    GameApi.getInstance().weixinPay(productId, new f() {
      @Override
      public void a(e_2 call, IOException error) {
        handler.sendEmptyMessage(24);
      }

      @Override
      public void a(e_2 call, ac response) {
        String result = response.h().g();
        String token = response.a("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        // mWxInfo is cleared only here. A parsed reply with a non-zero status stays in mWxInfo
        // while 22 is sent.
        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          mWxInfo = null;
          return;
        }

        mWxInfo = JSON.parseObject(result, WXPayInfo.class);
        if (mWxInfo != null) {
          if (mWxInfo.getTokenStatus() == 0) {
            if (mWxInfo.getCode() == 0) {
              // Sent only when tokenStatus and code are both 0.
              handler.sendEmptyMessage(32);
            } else {
              handler.sendEmptyMessage(22);
            }
          } else {
            handler.sendEmptyMessage(22);
          }
        } else {
          handler.sendEmptyMessage(22);
        }
      }
    });
  }

  /**
   * 检查手机上是否安装了微信
   */
  private boolean isWXAppInstalledAndSupported() {
    boolean isPaySupported = api.isWXAppInstalled();
    return isPaySupported;
  }

  private void getAliPayInfo(int productId) {
    GameApi.getInstance().aliPay(productId, new f() {
      @Override
      public void a(e_2 call, IOException error) {
        handler.sendEmptyMessage(24);
      }

      @Override
      public void a(e_2 call, ac response) {
        String result = response.h().g();
        String token = response.a("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          return;
        }

        AlipayInfo alipayInfo = JSON.parseObject(result, AlipayInfo.class);
        if (alipayInfo != null) {
          if (alipayInfo.getTokenStatus() == 0) {
            if (alipayInfo.getCode() == 0) {
              //支付宝支付
              final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                  // payV2 blocks until the payment flow ends, so it runs on its own thread and the
                  // result map goes to the handler in msg.obj.
                  PayTask alipay = new PayTask(TCPClientActivity.this);
                  Map<String, String> result =
                      alipay.payV2(alipayInfo.getData().getBody(), true);

                  Message msg = Message.obtain();
                  msg.what = 17;
                  msg.obj = result;
                  handler.sendMessage(msg);
                }
              };

              Thread payThread = new Thread(payRunnable, "paythread");
              payThread.start();
              // payNum is set after the thread starts, so it is not tied to when the result
              // message arrives.
              payNum = alipayInfo.getData().getQutTradeNo();
            } else {
              handler.sendEmptyMessage(22);
            }
          } else {
            handler.sendEmptyMessage(22);
          }
        } else {
          handler.sendEmptyMessage(22);
        }
      }
    });
  }

  private void queryWXPayResult(String number) {
    GameApi.getInstance()
        .queryWeChatPay(number, new f() {
          @Override
          public void a(e_2 call, IOException error) {
            handler.sendEmptyMessage(22);
          }

          @Override
          public void a(e_2 call, ac response) {
            // The dialog is dismissed on any response, before the body is checked, but not on a
            // transport error.
            if (payDialog != null) {
              payDialog.dismiss();
            }
            String result = response.h().g();
            String token = response.a("token", "");
            if (!Objects.equals(token, "")) {
              GameApi.getInstance().setToken(token);
            }
            Log.i(TAG, result);

            if (!JsonUtils.isJson(result)) {
              handler.sendEmptyMessage(35);
              return;
            }

            PayListInfo payListInfo = JSON.parseObject(result, PayListInfo.class);
            if (payListInfo != null) {
              if (payListInfo.getTokenStatus() == 0) {
                if (payListInfo.getCode() == 0) {
                  // On success only mList is replaced, and no message is sent.
                  mList = payListInfo.getData().getGiveLlist();
                } else {
                  handler.sendEmptyMessage(22);
                }
              } else {
                handler.sendEmptyMessage(22);
              }
            } else {
              handler.sendEmptyMessage(22);
            }
          }
        });
  }

  private void queryAliPayResult(String number) {
    GameApi.getInstance().queryAlipay(number, new f() {
      @Override
      public void a(e_2 call, IOException error) {
        handler.sendEmptyMessage(22);
      }

      @Override
      public void a(e_2 call, ac response) {
        if (payDialog != null) {
          payDialog.dismiss();
        }
        String result = response.h().g();
        String token = response.a("token", "");
        if (!Objects.equals(token, "")) {
          GameApi.getInstance().setToken(token);
        }
        Log.i(TAG, result);

        if (!JsonUtils.isJson(result)) {
          handler.sendEmptyMessage(35);
          return;
        }

        RunStatusBean runStatusBean = JSON.parseObject(result, RunStatusBean.class);
        if (runStatusBean != null) {
          if (runStatusBean.getTokenStatus() == 0) {
            if (runStatusBean.getCode() == 0) {
              // Sent only when tokenStatus and code are both 0. Every other reply except non-JSON
              // ends in 22.
              handler.sendEmptyMessage(23);
            } else {
              handler.sendEmptyMessage(22);
            }
          } else {
            handler.sendEmptyMessage(22);
          }
        } else {
          handler.sendEmptyMessage(22);
        }
      }
    });

  }

  private void onErrorReconnect() {
    //查询应用状态
    PYGameSDK.getInstance(TCPClientActivity.this)
        .queryInstanceStatus(mInstanceKey, new PYGameSDK.InstanceCallback() {
          @Override
          public void onInstanceStatus(int code, int status, String obj) {
            // The handler receives code in arg1, status in arg2 and the raw text in obj.
            Message msg = Message.obtain();
            msg.what = 19;
            msg.obj = obj;
            msg.arg1 = code;
            msg.arg2 = status;
            handler.sendMessage(msg);

            Log.i(TAG, "getInstanceStatus");
          }
        });
  }

  private void startTimer() {
    if (timer == null) {
      timer = new Timer();
    }
    if (task == null) {
      task = new TimerTask() {
        @Override
        public void run() {
          Message message = Message.obtain();
          message.what = 1;
          handler.sendMessage(message);
        }
      };
    }
    if (timer != null) {
      // A TimerTask can be scheduled only once, so this relies on stopTimer having nulled the
      // task. Calling startTimer twice without stopTimer in between makes Timer throw
      // IllegalStateException. The first run is immediate, then one runs every 15000 ms.
      timer.schedule(task, 0, 15 * 1000);
    }
  }

  /**
   * A cancelled Timer cannot take new tasks, so both fields are nulled here and rebuilt by
   * startTimer.
   */
  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }

    if (task != null) {
      task.cancel();
      task = null;
    }
  }

  private TimerTask captureTask;

  private void startCaptureTimer() {
    if (captureTimer == null) {
      captureTimer = new Timer();
    }
    if (captureTask == null) {
      captureTask = new TimerTask() {
        @Override
        public void run() {
          handler.sendEmptyMessage(36);
        }
      };
    }
    if (captureTimer != null) {
      // The first run comes after 5 ms, then one every 15000 ms. The same once-only rule applies,
      // so stopCaptureTimer must run before this is called again.
      captureTimer.schedule(captureTask, 5, 15 * 1000);
    }
  }

  /**
   * Nulls both fields so startCaptureTimer creates a fresh Timer and task.
   */
  private void stopCaptureTimer() {
    if (captureTimer != null) {
      captureTimer.cancel();
      captureTimer = null;
    }

    if (captureTask != null) {
      captureTask.cancel();
      captureTask = null;
    }
  }

  @Override public void onBitrate(int bitrate) {
  }
}
