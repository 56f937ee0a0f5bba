/*
 * Adds nothing to TemplateAdapter: rows, single selection and the click callback behave
 * identically over the given list.
 */
package com.evsalix.gamelib.adapter;

import android.content.Context;

import com.evsalix.gamelib.bean.MyCreateListInfo;

import java.util.List;

/**
 * 推荐模板列表，与 TemplateAdapter 相同（含 OnItemClickListener）。
 */
public class RecommendTemplateAdapter extends TemplateAdapter {

    public RecommendTemplateAdapter(Context context, List<MyCreateListInfo.DataBean> items) {
        super(context, items);
    }
}
