/*
 * Builds a dialog that lists saved server addresses, lets the user add one and reports the chosen
 * one back. UserStore keeps the list as a JSON array of "host:port" strings in insertion order,
 * and the dialog shows it reversed so the newest is on top. Selecting, adding and displaying each
 * reload or rewrite that JSON. A tap on a row only records selectedAddress in the Builder. The
 * back button hands that value to the OnAddressChosenListener and then dismisses.
 */
package com.evsalix.app.direct;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerAddressDialog {

    /**
     * Holds the context, the callback and the current selection, because the listeners created in
     * createDialog read and write these fields when clicked.
     */
    public static class Builder{
        private Context context;
        private OnAddressChosenListener callback;
        /**
         * Stays null until a row is tapped and is reported as is by the back button.
         */
        private String selectedAddress;
        public Builder(Context context){
            if(this.context == null){
                this.context = context;
            }
        }
        public Builder setCallback(OnAddressChosenListener callback){
            this.callback = callback;
            return this;
        }
        public Dialog createDialog(){
            if(this.context == null){
                // Without a context no views can be inflated, so the caller gets null instead of a
                // dialog.
                return null;
            }
            final Dialog dialog = new Dialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_server_address,null);
            Button backButton = view.findViewById(R.id.bt_server_address_back);
            Button addButton = view.findViewById(R.id.bt_server_address_add);
            RecyclerView addressList = view.findViewById(R.id.rv_server_address);

            String jsonAddr = UserStore.getServerAddressList();
            // An empty or absent stored value makes Gson return null, which the adapter shows as
            // an empty list.
            List<String> addresses = new Gson().fromJson(jsonAddr,new TypeToken<List<String>>(){}.getType());
            if(addresses!=null){
                Collections.reverse(addresses);//颠倒列表，后进者居前
            }
            final ServerAddressAdapter adapter = new ServerAddressAdapter(context,addresses);
            addressList.setLayoutManager(new LinearLayoutManager(context));
            addressList.setAdapter(adapter);
            adapter.setItemSelectedListener(new ServerAddressAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    // Reloads and reverses the stored list so the position maps to the entry the
                    // adapter shows. For example, stored ["a:1","b:2"] is shown as b:2, a:1, so
                    // position 0 selects "b:2".
                    String jsonAddr = UserStore.getServerAddressList();
                    List<String> addresses = new Gson().fromJson(jsonAddr,new TypeToken<List<String>>(){}.getType());
                    if(addresses!=null){
                        Collections.reverse(addresses);//颠倒列表，后进者居前
                    }
                    if(addresses!=null){
                        selectedAddress = addresses.get(position);
                    }
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View view = LayoutInflater.from(context).inflate(R.layout.layout_server_edit,null);
                    final EditText addrText = view.findViewById(R.id.et_server_addr);
                    final EditText portText = view.findViewById(R.id.et_server_port);

                    AlertDialog inputDialog = new AlertDialog.Builder(context)
                            .setTitle("请输入服务器地址").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("TAG","server address:"+addrText.getText().toString()+"\tserver port:"+portText.getText().toString());
                                    // Only emptiness is checked; a non-numeric port is stored as
                                    // typed and is rejected when toGame parses it. Returning skips
                                    // saving, and the AlertDialog still closes after its button
                                    // handler.
                                    if(addrText.getText().toString().equals("")){
                                        ToastUtils.showShort(context,"IP地址为空");
                                        return;
                                    }
                                    if(portText.getText().toString().equals("")){
                                        ToastUtils.showShort(context,"端口号为空");
                                        return;
                                    }
                                    //填入新数据
                                    //获取当前数据列表
                                    String jsonAddr = UserStore.getServerAddressList();
                                    List<String> addresses = new Gson().fromJson(jsonAddr,new TypeToken<List<String>>(){}.getType());
                                    if(addresses==null){
                                        addresses = new ArrayList<>();
                                    }
                                    //存入主体列表
                                    addresses.add(addrText.getText().toString()+":"+portText.getText().toString());
                                    //同步到本地
                                    UserStore.saveServerAddressList(new Gson().toJson(addresses));
                                    //同步到当前界面
                                    Collections.reverse(addresses);//颠倒列表，后进者居前
                                    adapter.setAddresses(addresses);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            }).setCancelable(false).create();
                    inputDialog.show();
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null){
                        // Passes null when no row was tapped; DirectActivity ignores null or empty
                        // values.
                        callback.onAddressChosen(selectedAddress);
                    }
                    dialog.dismiss();
                }
            });

            // Must come before the content view is set, since window features can only be
            // requested before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialogWindow = dialog.getWindow();
            dialog.setCanceledOnTouchOutside(false);
            dialogWindow.setGravity(Gravity.CENTER);
            //将布局设置给Dialog
            dialogWindow.setContentView(view);
            //获取对话框当前的参值
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;//自适应

            //将属性设置给窗体
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setAttributes(p);
            return dialog;

        }
    }
    /**
     * Receives the address picked in the dialog when the back button is pressed, or null if no row
     * was tapped.
     */
    public interface OnAddressChosenListener{
        void onAddressChosen(String address);
    }
}
