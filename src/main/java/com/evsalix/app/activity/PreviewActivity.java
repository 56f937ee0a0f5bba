/*
 * Shows an image whose URI arrives in the "imgUri" extra, loaded with Glide, and lets the user
 * drag it with one finger and pinch-zoom it with two. onTouch keeps a touch mode (0 none, 1 drag,
 * 2 zoom) and records a gesture snapshot in savedMatrix when a finger goes down. Every move
 * rebuilds currentMatrix from that snapshot, so offsets and scale ratios are measured from the
 * gesture start and do not compound from one event to the next. finish adds a zoom-out exit
 * animation.
 */
package com.evsalix.app.activity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evsalix.app.R;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.gamelib.util.ScreenUtils;

public class PreviewActivity extends BaseActivity implements View.OnTouchListener {

    private static final String simpleClassName = PreviewActivity.class.getSimpleName();

    private ImageView previewImage;

    // 缩放矩阵，平移矩阵
    private Matrix currentMatrix = new Matrix();
    /**
     * Copy of currentMatrix taken at ACTION_DOWN or a valid ACTION_POINTER_DOWN; each move
     * restarts from it.
     */
    private Matrix savedMatrix = new Matrix();

    // 不同触摸模式 NONE: 初始； DRAG: 拖动; ZOOM:缩放
    private int touchMode = 0;
    // 触摸点
    private PointF startPoint = new PointF();
    // 缩放中点
    private PointF midPoint = new PointF();
    // 两个手指点间的距离
    private float oldDistance = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
        bindListeners();
    }

    @Override
    protected void initView() {
        previewImage = findViewById(R.id.iv_preview);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key falls back to an empty string, which is still handed to Glide.
            String imgUri = bundle.getString("imgUri", "");
            Glide.with(this).load(imgUri).into(previewImage);
        }
        // The matrix only governs drawing once onTouch switches the scale type to MATRIX; until
        // then the layout scale type applies.
        previewImage.setImageMatrix(currentMatrix);
    }

    private void bindListeners() {
        previewImage.setOnTouchListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so it sets the exit transition: no enter animation, zoom_out
        // for the leaving screen.
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on any other view are left unconsumed.
        if (v != previewImage) {
            return false;
        }

        // Set on every touch, so from the first touch on, the image is drawn by its matrix instead
        // of the layout scale type.
        previewImage.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;
        ImageView view = (ImageView) v;
        // 触摸事件处理
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单指
            case MotionEvent.ACTION_DOWN:
                // 保存起始矩阵
                currentMatrix.set(view.getImageMatrix());
                // Drag offsets in ACTION_MOVE are applied to this snapshot, not to the
                // already-moved matrix.
                savedMatrix.set(currentMatrix);
                // 记录开始拖动的坐标
                startPoint.set(event.getX(), event.getY());
                // Drag mode; a second finger closer than 10px below leaves the gesture in this
                // mode.
                touchMode = 1;
                break;
            //双指
            case MotionEvent.ACTION_POINTER_DOWN:
                //当触点大于1时，则为多点触控
                oldDistance = spacing(event);
                // 如果距离不是很短，则可以判定是多点缩放
                if (oldDistance > 10f) {
                    // Zoom ratios are taken relative to this snapshot and to the midpoint fixed at
                    // this moment.
                    savedMatrix.set(currentMatrix);
                    //取得两个手指所在位置的坐标的中点
                    midPoint = midPoint(event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; later moves are ignored until a finger goes
                // down again.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 根据手指的操作行为移动图片
                if (touchMode == 1) {
                    // 计算偏移量
                    currentMatrix.set(savedMatrix);
                    // Example: down at (100,200), now at (130,180) gives a translation of (30,-20)
                    // from the snapshot.
                    currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == 2) {
                    // 两指当前的距离
                    float newDistance = spacing(event);
                    if (newDistance > 10f && view.getDrawable() != null) {
                        // getValues fills the first nine entries; values[0] is the horizontal
                        // scale factor.
                        float[] values = new float[10];
                        currentMatrix.getValues(values);
                        // 判断图片的宽度是否超过屏幕宽度的一半
                        int curWidth = (int) (values[0] * view.getDrawable().getBounds().width());
                        // Above half the screen width, pinching either way is applied. Below it,
                        // only the enlarging branch further down runs, so shrinking stops near
                        // half width. Example: screen 1080, limit 540; a width of 400 ignores a
                        // pinch-in.
                        if (curWidth > (ScreenUtils.getScreenWidth(this) / 2)) {
                            // 按两指距离的比例缩放图片
                            currentMatrix.set(savedMatrix);
                            // Example: fingers moving from 200px apart to 300px apart give 1.5,
                            // scaled about the midpoint.
                            scale = newDistance / oldDistance;
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        // When both branches run, this one recomputes the same result from
                        // savedMatrix, so the scale is not applied twice.
                        if (oldDistance < newDistance) {
                            //手指放大直接操作图片进行放大
                            currentMatrix.set(savedMatrix);
                            scale = newDistance / oldDistance;
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                }
                break;
        }

        // 设置变换矩阵
        view.setImageMatrix(currentMatrix);
        // Consuming every event keeps MOVE and UP events arriving for this view.
        return true;
    }

    /**
     * 计算两个手指间的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointer indices 0 and 1, so callers need two pointers down. Example: dx 30, dy 40
        // gives 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Converts the double root to float by way of its string form.
        return Float.valueOf(String.valueOf(Math.sqrt(x * x + y * y)));
    }

    /**
     * 计算两个手指间的中点
     */
    private PointF midPoint(MotionEvent event) {
        // Example: fingers at (100,200) and (300,400) give midpoint (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        //每个点除以2得来中点
        return new PointF(x / 2, y / 2);
    }
}
