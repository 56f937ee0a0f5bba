/*
 * Builds each banner page as a bare ImageView set to centre-crop, then loads the activity's image
 * URL into it with Glide when the page is bound. createView must run before onBind on the same
 * holder, because onBind draws into the view that createView stored in the imageView field.
 */
package com.evsalix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evsalix.app.bean.ActivitiesInfo;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * One page of the activities banner: the activity's picture, cropped to fill the page.
 */
public class ActivitiesBannerHolder implements ViewHolder<ActivitiesInfo> {

    private ImageView imageView;

    @Override
    public View createView(ViewGroup viewGroup, Context context, int position) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, ActivitiesInfo data, int position, int size) {
        Glide.with(context).load(data.getImgUrl()).into(imageView);
    }
}
