package com.evsalix.app.adapter;

import android.content.Context;

import com.evsalix.app.bean.IntegralConsumeInfo;

import java.util.List;

/**
 * Points spent, one row per record: what they bought, the points and when.
 */
public class IntegralConsumeAdapter extends IntegralGetAdapter {

    public IntegralConsumeAdapter(Context context, List<IntegralConsumeInfo> records) {
        super(context, records, "-");
    }
}
