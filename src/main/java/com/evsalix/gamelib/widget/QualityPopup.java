/*
 * Builds a full-screen, transparent PopupWindow that holds a grid of quality buttons parsed from a
 * JSON string. The Builder creates the window in its constructor and collects the JSON, start
 * parameters and listener through chained setters. These setters must be called before build(),
 * which reads them once. A selection flows from QualityAdapter through notifySelected to the
 * OnQualitySelectedListener. Tapping the popup's root view, or calling dismiss(), closes the same
 * window that build returned.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.QualityBean;

public class QualityPopup {

    public static class Builder {
        private Context context;
        private String qualityJson;
        private AppStartParam startParam;
        private OnQualitySelectedListener listener;
        private PopupWindow popupWindow;

        public Builder(Context context) {
            this.context = context;
            // The window exists from construction, so dismiss() works whether or not build() has
            // run.
            this.popupWindow = new PopupWindow(context);
        }

        public Builder setQualityJson(String qualityJson) {
            this.qualityJson = qualityJson;
            return this;
        }

        public Builder setStartParam(AppStartParam appStartParam) {
            this.startParam = appStartParam;
            return this;
        }

        public Builder setListener(OnQualitySelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public PopupWindow build() {
            // 1. 加载弹窗视图
            View popupView = LayoutInflater.from(context).inflate(R.layout.pop_quality, null);
            RecyclerView rvQuality = popupView.findViewById(R.id.rv_pop_quality);
            // A null or empty JSON string, or a missing start parameter, leaves the list empty,
            // but the popup is still configured and returned.
            if(qualityJson != null && !qualityJson.equals("")){
                QualityBean qualityBean = JSON.parseObject(qualityJson, QualityBean.class);
                if(qualityBean != null && startParam != null) {
                    QualityAdapter qualityAdapter = new QualityAdapter(context, qualityBean.getList());
                    // Screen direction 0 gives four columns and 1 gives two; any other value sets
                    // neither a layout manager nor a decoration.
                    if (startParam.getConfig().getScreenDirect() == 0) {
                        rvQuality.setLayoutManager(new GridLayoutManager(context, 4));
                        rvQuality.addItemDecoration(new GridDividerDecoration(context, 4, 5));
                    } else if (startParam.getConfig().getScreenDirect() == 1) {
                        rvQuality.setLayoutManager(new GridLayoutManager(context, 2));
                        rvQuality.addItemDecoration(new GridDividerDecoration(context, 2, 5));
                    }

                    rvQuality.setAdapter(qualityAdapter);
                    // Each adapter selection is forwarded to this Builder's listener;
                    // notifySelected reads the field at call time, so a listener set after build()
                    // still receives later selections.
                    qualityAdapter.setOnItemSelectedListener(new QualityAdapter.OnItemSelectedListener() {
                        @Override
                        public void itemSelected(int qualityId) {
                            notifySelected(qualityId);
                        }
                    });

                    // For GPU server type 3 with game handle 0, a 35 dp top margin pushes the list
                    // down; the cast assumes the list's parent is a LinearLayout.
                    if(startParam.getConfig() != null && startParam.getConfig().getGpuServerType() == 3 && startParam.getConfig().getIsGameHandle() == 0){
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rvQuality.getLayoutParams();
                        lp.setMargins(0, DensityUtil.dpToPx(context, 35), 0, 0);
                        rvQuality.setLayoutParams(lp);
                    }


                }
            }

            // 2. 设置点击监听事件
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }
                }
            });

            // 3. 设置布局参数并测量视图以找到所需的大小
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupView.setLayoutParams(layoutParams);
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // 获取屏幕的实际尺寸
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics includes the system bar areas, so the height covers the whole
            // physical display in its current orientation.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;

            int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int popupHeight = screenHeight;

            // 4. 设置弹窗参数
            if (popupWindow != null) {
                popupWindow.setContentView(popupView);
                popupWindow.setHeight(popupHeight);
                popupWindow.setWidth(popupWidth);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置透明背景色
                popupWindow.setFocusable(false); // 弹窗不获取焦点
                popupWindow.setTouchable(true);// 设置弹窗内可点击
                popupWindow.setOutsideTouchable(true); // 外部点击时是否会可以消费事件
                popupWindow.setClippingEnabled(false); // 允许弹窗超出屏幕
                // update() applies the changed settings to the window if it is already showing.
                popupWindow.update();
            }

            // Calling build() again inflates a new view and reconfigures this same window
            // instance.
            return popupWindow;
        }

        private void notifySelected(int qualityId) {
            if (listener != null) {
                listener.onSelected(qualityId);
            }
        }

        public void dismiss() {
            if(popupWindow != null){
                popupWindow.dismiss();
            }
        }
    }

    public interface OnQualitySelectedListener {
        void onSelected(int qualityId);
    }
}
