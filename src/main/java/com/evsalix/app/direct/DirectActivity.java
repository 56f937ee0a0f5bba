/*
 * Lets the user pick a game server address and start a game session against it. The address text
 * view is the shared state. onCreate fills it from UserStore, and updateServerAddress replaces it
 * with a choice from ServerAddressDialog. onPause saves it, and toGame splits it as host:port to
 * build an AppStartParam for TCPClientActivity.
 */
package com.evsalix.app.direct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.util.DeviceUtils;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.Config;
import com.evsalix.gamelib.util.ToastUtils;
import com.evsalix.gamelib.widget.TCPClientActivity;
import com.skyplay.app.R;

public class DirectActivity extends BaseActivity {
    /**
     * Holds the current address as "host:port"; its text is what is saved on pause and parsed when
     * launching.
     */
    private TextView addressView;

    @Override
    protected void initView() {


    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct);
        addressView = findViewById(R.id.tv_direct);
        if(!UserStore.getLastServerAddress().equals("")){
            addressView.setText(UserStore.getLastServerAddress());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the address for the next onCreate, including one just set
        // through the dialog.
        UserStore.saveLastServerAddress(addressView.getText().toString());

    }
    public void toGame(View view){
        if(addressView.getText().toString().equals("")){
            ToastUtils.showShort(this,"当前服务器地址为空");
            return;
        }
        //游戏启动流程
        String[] adrs = addressView.getText().toString().split(":");
        if(adrs.length<2){
            ToastUtils.showShort(this,"服务器地址格式错误");
            return;
        }
        int port;
        try{
            // A port such as "80a" fails to parse and shows the same format error.
            port = Integer.parseInt(adrs[1]);
        }catch (NumberFormatException e){
            ToastUtils.showShort(this,"服务器地址格式错误");
            return;
        }
        AppStartParam appStartParam = new AppStartParam();
        Config config = new Config();
        config.setServerDomainUrl(adrs[0]);
        config.setServerDomainPort(port);

        config.setGpuServerType(3);

        config.setIsGameHandle(0);
        appStartParam.setConfig(config);
        DeviceUtils.supportsHevcDecoding();
        appStartParam.setCodec(1);
        Bundle args = new Bundle();
        args.putInt("sdkType", 3);
        args.putSerializable("param", appStartParam);
        args.putString("instanceKey", "");
        // The Bundle keys must match what TCPClientActivity reads; the config travels inside the
        // serialized AppStartParam.
        Intent intent = new Intent(this, TCPClientActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }
    public void updateServerAddress(View view){
        //创建服务器地址对话框，监听返回的地址并刷新当前地址框
        new ServerAddressDialog.Builder(this)
                .setCallback(new ServerAddressDialog.OnAddressChosenListener() {
                    @Override
                    public void onAddressChosen(String s) {
                        // A null or empty choice, as when the dialog is closed without tapping a
                        // row, keeps the current address.
                        if(s!=null&&!s.equals("")){
                            addressView.setText(s);
                        }
                    }
                })
                .createDialog().show();
    }
}
