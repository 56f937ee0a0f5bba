package com.evsalix.gamelib.widget;

import android.graphics.PointF;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.tcp.MouseMessage;
import com.evsalix.gamelib.tcp.ScrollMessage;
import com.evsalix.gamelib.util.ApiLevelCheck;
import com.evsalix.gamelib.util.ViewRatioUtils;

/**
 * Activity that turns pointer input on the surface view into mouse and scroll messages, and draws
 * its own cursor overlay through the window manager on Android O and later.
 */
public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnTouchListener, GameInfoCallback, VideoQualityCallback {

    private static final String TAG;
    private RelativeLayout root_view;
    private SurfaceView surface_tcp_client;

    private ImageView ivCursor;
    private WindowManager wM;
    private WindowManager.LayoutParams lP;

    private int mouseType;
    private boolean isShowCursor;
    private int xOffset;
    private int yOffset;
    /**
     * Fractional parts of relative movement carried between captured pointer events.
     */
    private float xRemain;
    private float yRemain;
    /**
     * Fractional parts of the overlay cursor position carried between events.
     */
    private float xMouseRemain;
    private float yMouseRemain;

    private int x = 0;
    private int y = 0;
    private int a = 0;
    private int b = 0;

    private PointF last_mouse_position = null;
    /**
     * 相对坐标
     */
    private PointF last_relative_position = new PointF(0F, 0F);

    /**
     * 鼠标按键
     */
    private boolean isLeftPress = false;
    private boolean isRightPress = false;
    private boolean isMiddlePress = false;

    //原始宽度
    private int mVideoWidth = 0;
    //原始高度
    private int mVideoHeight = 0;

    /**
     * Only 0 and 1 are handled when placing the overlay cursor; any other value leaves it at 0,0.
     */
    private int orientation = -1;

    //刘海屏高度
    private int notchHeight = 0;

    /**
     * Normalized start position, the surface center, used when a captured move arrives before any
     * hover event.
     */
    private float init_x = 0.5f;
    private float init_y = 0.5f;

    /**
     * 鼠标悬停事件+捕获指针事件
     */
    private void initGesture() {
        // Hover gives absolute positions; captured pointer events give relative motion. Both write
        // into the same last_mouse_position, so switching between them continues from the last
        // known point.
        notchHeight = ApiLevelCheck.getNotchHeight(this);
        surface_tcp_client.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    // Hover positions are normalized to the surface before being sent as absolute
                    // moves.
                    float last_x = ViewRatioUtils.widthRatio(event.getX(), surface_tcp_client);
                    float last_y = ViewRatioUtils.heightRatio(event.getY(), surface_tcp_client);
                    // The existing PointF is updated in place because the captured pointer
                    // listener reads the same object.
                    if (last_mouse_position == null) {
                        last_mouse_position = new PointF(last_x, last_y);
                    } else {
                        last_mouse_position.x = last_x;
                        last_mouse_position.y = last_y;
                    }
                    MouseMessage mouseMessage = MouseMessage.createMove(last_mouse_position, true);
                    if (mouseMessage != null) {
                        sendMouseEvent(mouseMessage);
                    }
                }
                // Returning false leaves the hover event to other handlers.
                return false;
            }
        });

        //Android O以上支持相对坐标协议
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initVirtualMouse();
            root_view.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent event) {
                    // No hover event has been seen yet, so start from the configured center point.
                    if (last_mouse_position == null) {
                        last_mouse_position = new PointF(init_x, init_y);
                    }

                    // Both ratios convert view pixels to video units, and the same ratios later
                    // divide the relative step back into pixels, so they must change together.
                    // With mVideoHeight 1080 and a surface width of 1440, h_ratio is 0.75.
                    float h_ratio = mVideoHeight * 1.0F / surface_tcp_client.getWidth();
                    float v_ratio = mVideoWidth * 1.0F / surface_tcp_client.getHeight();

                    float x, y, _x, _y;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            x = event.getX() * h_ratio + xRemain;
                            y = event.getY() * v_ratio + yRemain;
                            // Each axis is split into a whole part, sent as the relative step, and
                            // a fractional remainder carried into the next event so small
                            // movements add up instead of being dropped. For example, 3.75 gives a
                            // step of 3 and xRemain 0.75; -2.25 gives -2 and xRemain -0.25.
                            String[] x_strs = String.valueOf(x).split("\\.");
                            String[] y_strs = String.valueOf(y).split("\\.");
                            if (x_strs.length > 1) {
                                last_relative_position.x = Integer.valueOf(x_strs[0]);
                                // The remainder takes the sign of the whole part, so a negative
                                // move keeps building in the negative direction.
                                if (last_relative_position.x >= 0) {
                                    xRemain = Float.parseFloat("0." + x_strs[1]);
                                } else {
                                    xRemain = -Float.parseFloat("0." + x_strs[1]);
                                }
                            } else {
                                last_relative_position.x = x;
                            }
                            if (y_strs.length > 1) {
                                last_relative_position.y = Integer.valueOf(y_strs[0]);
                                if (last_relative_position.y >= 0) {
                                    yRemain = Float.parseFloat("0." + y_strs[1]);
                                } else {
                                    yRemain = -Float.parseFloat("0." + y_strs[1]);
                                }
                            } else {
                                last_relative_position.y = y;
                            }
                            Log.i(TAG, "rel_x:" + event.getX() + "\trel_y:" + event.getY());
                            // The new absolute pixel is the previous normalized position scaled to
                            // the surface plus the relative step scaled back to pixels. The lower
                            // clamp is applied here in pixels and the upper clamp after
                            // conversion, which keeps last_mouse_position from going below 0 or
                            // above 1.
                            _x = last_mouse_position.x * surface_tcp_client.getWidth() + last_relative_position.x / h_ratio;
                            if (_x < 0) {
                                _x = 0;
                            }
                            _y = last_mouse_position.y * surface_tcp_client.getHeight() + last_relative_position.y / v_ratio;
                            if (_y < 0) {
                                _y = 0;
                            }
                            last_mouse_position.x = ViewRatioUtils.widthRatio(_x, surface_tcp_client);
                            last_mouse_position.y = ViewRatioUtils.heightRatio(_y, surface_tcp_client);
                            // The clamp at 1 is applied after normalizing so the position stays in
                            // the unit range the absolute messages use.
                            if (last_mouse_position.x > 1) {
                                last_mouse_position.x = 1;
                            }
                            if (last_mouse_position.y > 1) {
                                last_mouse_position.y = 1;
                            }
                            //android 8.0以上鼠标指针
                            if (ivCursor != null) {
                                // The overlay cursor is placed in root_view coordinates. When the
                                // surface is smaller than the root on one axis, half the spare
                                // space is added so the cursor lines up with a centered surface.
                                // For example, a root width of 1920, a surface width of 1440 and x
                                // = 0.5 give 720 + 240 = 960. If no branch matches, or orientation
                                // is neither 0 nor 1, the cursor goes to 0,0.
                                x = y = 0;
                                if (orientation == 0) {
                                    if (root_view.getWidth() == surface_tcp_client.getWidth() && root_view.getHeight() == surface_tcp_client.getHeight()) {
                                        x = root_view.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = root_view.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getWidth() > surface_tcp_client.getWidth()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + (root_view.getWidth() - surface_tcp_client.getWidth()) * 1.0F / 2 + xMouseRemain;
                                        y = root_view.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getHeight() > surface_tcp_client.getHeight()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = surface_tcp_client.getHeight() * last_mouse_position.y + (root_view.getHeight() - surface_tcp_client.getHeight()) * 1.0F / 2 + yMouseRemain;
                                    }
                                } else if (orientation == 1) {
                                    if (root_view.getWidth() == surface_tcp_client.getWidth() && root_view.getHeight() == surface_tcp_client.getHeight()) {
                                        x = root_view.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = root_view.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getWidth() > surface_tcp_client.getWidth()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + (root_view.getWidth() - surface_tcp_client.getWidth()) * 1.0F / 2 + xMouseRemain;
                                        y = surface_tcp_client.getHeight() * last_mouse_position.y + yMouseRemain;
                                    } else if (root_view.getHeight() > surface_tcp_client.getHeight()) {
                                        x = surface_tcp_client.getWidth() * last_mouse_position.x + xMouseRemain;
                                        y = surface_tcp_client.getHeight() * last_mouse_position.y + (root_view.getHeight() - surface_tcp_client.getHeight()) * 1.0F / 2 + yMouseRemain;
                                    }
                                }
                                // The overlay position is split the same way. The fraction is kept
                                // in xMouseRemain and yMouseRemain only when the whole part is not
                                // negative, so the integer window position does not lose sub-pixel
                                // motion.
                                x_strs = String.valueOf(x).split("\\.");
                                y_strs = String.valueOf(y).split("\\.");
                                if (x_strs.length > 1) {
                                    lP.x = Integer.valueOf(x_strs[0]);
                                    if (lP.x >= 0) {
                                        xMouseRemain = Float.parseFloat("0." + x_strs[1]);
                                    }
                                }
                                if (y_strs.length > 1) {
                                    lP.y = Integer.valueOf(y_strs[0]);
                                    if (lP.y >= 0) {
                                        yMouseRemain = Float.parseFloat("0." + y_strs[1]);
                                    }
                                }
                                Log.i(TAG, "mouse_x:" + lP.x + "\tmouse_y:" + lP.y);
                                // While isShowCursor is false, the overlay is neither added nor
                                // moved, but the computed position still feeds the outgoing
                                // message.
                                if (isShowCursor) {
                                    // updateViewLayout throws while the cursor view is not yet
                                    // attached to the window manager, so the first move adds the
                                    // view instead. After that, moves only update its layout.
                                    try {
                                        // The offsets are scaled from video units to surface
                                        // pixels, and the result is clamped at 0 so the overlay
                                        // never gets a negative window position.
                                        lP.x = Math.round(lP.x - xOffset * (surface_tcp_client.getWidth() * 1.0F / mVideoHeight));
                                        lP.y = Math.round(lP.y - yOffset * (surface_tcp_client.getHeight() * 1.0F / mVideoWidth));
                                        if (lP.x < 0) {
                                            lP.x = 0;
                                        }
                                        if (lP.y < 0) {
                                            lP.y = 0;
                                        }
                                        wM.updateViewLayout(ivCursor, lP);
                                    } catch (Exception e) {
                                        wM.addView(ivCursor, lP);
                                    }
                                }
                                // Moves are sent only inside this block, so when ivCursor is null
                                // the position is still tracked but no move message goes out. Mode
                                // 0 always sends absolute positions, mode 5 always sends relative
                                // steps, and mode 4 sends absolute positions while the cursor is
                                // shown and relative steps otherwise. Any other mouseType sends
                                // nothing.
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createMove(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createMove(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createMove(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createMove(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_SCROLL:
                            // Only a negative vertical axis scrolls up; zero and positive values
                            // both send scrollDown.
                            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                                ScrollMessage scrollMessage = ScrollMessage.scrollUp();
                                sendEvent(scrollMessage);
                            } else {
                                ScrollMessage scrollMessage = ScrollMessage.scrollDown();
                                sendEvent(scrollMessage);
                            }
                            break;
                        case MotionEvent.ACTION_BUTTON_PRESS:
                            // getButtonState is compared with ==, so each branch matches only that
                            // exact set of held buttons. BUTTON_BACK is treated as a right press,
                            // and a state of 128 is handled like BUTTON_TERTIARY.
                            if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY) {
                                //左键按下
                                isLeftPress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_BACK) {
                                //右键按下
                                isRightPress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                                //右键按下
                                isRightPress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == 128) {
                                //中键按下
                                isMiddlePress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_TERTIARY) {
                                //中键按下
                                isMiddlePress = true;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createMiddlePress(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createMiddlePress(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == (MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_SECONDARY)
                                    || event.getButtonState() == (MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_BACK)) {
                                //左右键同时按下，补发另一键
                                if (isRightPress) {
                                    //左键按下
                                    isLeftPress = true;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createLeftPress(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createLeftPress(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                } else if (isLeftPress) {
                                    //右键按下
                                    isRightPress = true;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createRightPress(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createRightPress(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_BUTTON_RELEASE:
                            // After a release, the button state holds the buttons still down. If
                            // right or back is still held, the left button was released; if
                            // primary is still held, the right button was released. Otherwise
                            // every flagged button, including middle, is released, so a flag set
                            // by a press is always cleared here.
                            if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY || event.getButtonState() == MotionEvent.BUTTON_BACK) {
                                //右键仍按住，左键松开
                                isLeftPress = false;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY) {
                                //左键仍按住，右键松开
                                isRightPress = false;
                                MouseMessage mouseMessage;
                                if (mouseType == 0) {
                                    mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                } else if (mouseType == 4) {
                                    if (isShowCursor) {
                                        mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                    } else {
                                        mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                    }
                                } else if (mouseType == 5) {
                                    mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                } else {
                                    mouseMessage = null;
                                }
                                if (mouseMessage != null) {
                                    sendMouseEvent(mouseMessage);
                                }
                            } else {
                                // These checks are independent, so a release with no buttons left
                                // sends one release for each button still flagged, in the order
                                // left, right, middle.
                                if (isLeftPress) {
                                    //左键松开
                                    isLeftPress = false;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createLeftRelease(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createLeftRelease(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }

                                }
                                if (isRightPress) {
                                    //右键松开
                                    isRightPress = false;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createRightRelease(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createRightRelease(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                }
                                if (isMiddlePress) {
                                    //中键松开
                                    isMiddlePress = false;
                                    MouseMessage mouseMessage;
                                    if (mouseType == 0) {
                                        mouseMessage = MouseMessage.createMiddleRelease(last_mouse_position, true);
                                    } else if (mouseType == 4) {
                                        if (isShowCursor) {
                                            mouseMessage = MouseMessage.createMiddleRelease(last_mouse_position, true);
                                        } else {
                                            mouseMessage = MouseMessage.createMiddleRelease(last_relative_position, false);
                                        }
                                    } else if (mouseType == 5) {
                                        mouseMessage = MouseMessage.createMiddleRelease(last_relative_position, false);
                                    } else {
                                        mouseMessage = null;
                                    }
                                    if (mouseMessage != null) {
                                        sendMouseEvent(mouseMessage);
                                    }
                                }
                            }
                            break;
                    }
                    // Captured events are always consumed, including actions with no case here.
                    return true;
                }
            });
        }
    }
}
