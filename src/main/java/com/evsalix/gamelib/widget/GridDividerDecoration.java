/*
 * Adds spacing around grid items so that every column gets an equal share of the horizontal gaps.
 * Example with dividerWidth 12 and spanCount 3: columns 0, 1 and 2 get left/right 0/8, 4/4 and
 * 8/0, so each item loses 8 px and neighbouring items sit 12 px apart.
 */
package com.evsalix.gamelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int offsetTop;

    private int offsetBottom;

    private int dividerWidth;

    private Paint paint;

    public GridDividerDecoration(Context context, int spanCount, int dividerDp) {
        this.spanCount = spanCount;
        paint = new Paint();
        paint.setColor(Color.BLUE);
        dividerWidth = dpToPx(context, dividerDp);
        // Splits the width between top and bottom, e.g. 5 px gives 2 and 3, so consecutive rows
        // end up one full divider apart.
        offsetTop = dividerWidth / 2;
        offsetBottom = dividerWidth - offsetTop;
    }

    private int dpToPx(Context context, float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // The column comes straight from the adapter position, which assumes each item takes
        // exactly one span.
        int column = pos % spanCount;

        outRect.top = offsetTop;
        outRect.bottom = offsetBottom;
        outRect.left = dividerWidth * column / spanCount;
        outRect.right = dividerWidth - (column + 1) * dividerWidth / spanCount;
        Log.e("getItemOffsets", "pos=" + pos + ", column=" + column + " , left=" + outRect.left + ", right=" + outRect.right + ", dividerWidth=" + dividerWidth);
    }
}
