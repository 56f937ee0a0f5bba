/*
 * Shows a full-screen popup holding a grid of four fixed handle options and reports the tapped
 * option's text to a caller-supplied listener. The builder makes one PopupWindow in its
 * constructor. buildPopup fills that window with content and returns it, while isPopupShowing and
 * dismissPopup act on the same instance. The caller must show the returned window itself. Column
 * mode 0 or 1 must be set before buildPopup for the grid to get a layout manager. Tapping the
 * popup's root view closes it. Picking an option only notifies the listener and leaves the popup
 * open.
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
import android.widget.PopupWindow;

import com.evsalix.gamelib.R;

public class HandleMenuPopup {
    /**
     * Receives the text of the tapped grid item. The popup is not dismissed when this is called.
     */
    public interface OnHandleSelectListener {
        void onSelected(String value);
    }

    public static class HandleMenuPopupBuilder {
        private Context context;
        /**
         * Fixed labels shown in the grid in this order. The builder has no setter for them.
         */
        private String[] items = {"隐藏按键", "显示按键", "原生手柄", "星河手柄"};
        /**
         * Defaults to -1, which matches neither branch in buildPopup, so no layout manager or
         * divider is attached. Set 0 for four columns or 1 for two.
         */
        private int columnMode = -1;
        /**
         * Created once per builder and reused, so repeated buildPopup calls reconfigure and return
         * this same window.
         */
        private PopupWindow popupWindow;
        private String selectedValue = "";
        private OnHandleSelectListener listener = null;

        public HandleMenuPopupBuilder(Context context) {
            this.context = context;
            this.popupWindow = new PopupWindow(context);
        }

        public HandleMenuPopupBuilder setColumnMode(int columnMode){
            this.columnMode = columnMode;
            return this;
        }

        public HandleMenuPopupBuilder setSelectedValue(String value){
            this.selectedValue = value;
            return this;
        }

        public HandleMenuPopupBuilder setListener(OnHandleSelectListener listener){
            this.listener = listener;
            return this;
        }

        public PopupWindow buildPopup() {
            View popView = LayoutInflater.from(context).inflate(R.layout.pop_handle, null);
            RecyclerView recyclerView = popView.findViewById(R.id.rv_pop_handle);
            ButtonListAdapter popAdapter = new ButtonListAdapter(context, items, selectedValue);
            if (columnMode == 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                // The divider decoration gets the same column count as the layout manager, so the
                // spacing matches the grid.
                recyclerView.addItemDecoration(new GridDividerDecoration(context, 4, 5));
            } else if (columnMode == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                recyclerView.addItemDecoration(new GridDividerDecoration(context, 2, 5));
            }
            // Taps on the root view dismiss the popup. Item taps go through the adapter listener
            // below instead.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            // Forwards the adapter's selection to the caller's listener if one was set. A null
            // listener makes taps do nothing here.
            popAdapter.setOnItemSelectedListener(new ButtonListAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String text) {
                    if (listener != null) {
                        listener.onSelected(text);
                    }
                }
            });
            recyclerView.setAdapter(popAdapter);
            popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //获取窗口管理器
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            // Real metrics include the system bar areas, so on a 1920x1080 landscape display the
            // popup height becomes 1080.
            int screenHeight = dm.heightPixels;
            //根据需求，可以调整popWindow的大小
            if (popupWindow != null) {
                popupWindow.setContentView(popView);
                popupWindow.setHeight(screenHeight);
                popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not focusable, so key events keep going to the window underneath while the popup
                // is shown.
                popupWindow.setFocusable(false);
                popupWindow.setTouchable(true);        //设置pop可点击，为false点击事件无效
                popupWindow.setOutsideTouchable(true);  //设置非pop可点击
                // With clipping disabled, the screen-height window may extend over the system bar
                // areas instead of being clamped.
                popupWindow.setClippingEnabled(false);
                popupWindow.update();           //刷新状态
            }
            return popupWindow;
        }

        /**
         * Returns true only after the caller has shown the window returned by buildPopup.
         */
        public boolean isPopupShowing(){
            return popupWindow.isShowing();
        }

        public void dismissPopup(){
            if(popupWindow != null){
                popupWindow.dismiss();
            }
        }
    }



}
