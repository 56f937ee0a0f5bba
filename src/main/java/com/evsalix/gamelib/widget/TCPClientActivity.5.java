package com.evsalix.gamelib.widget;

import android.graphics.PointF;
import android.inputmethodservice.KeyboardView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import com.evsalix.gamelib.util.MotionAxes;
import com.evsalix.gamelib.util.ViewRatioUtils;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.tcp.AnalogStickMessage;
import com.evsalix.gamelib.tcp.Coordinate;
import com.evsalix.gamelib.tcp.MouseMessage;
import com.evsalix.gamelib.tcp.ScrollMessage;
import com.evsalix.gamelib.tcp.SimpleInputMessage;
import com.evsalix.gamelib.tcp.XboxHandleEvent;
import java.util.HashMap;

// This file shows one section of the TCP client activity class. This section handles touch,
// mouse, gamepad and keyboard input and turns it into messages for the server. The members
// below are declared in other sections and are used here:
//   private int getButtonCodes()
//   private void sendEvent(com.evsalix.gamelib.tcp.InputMessage message)
//   private void sendTouchEvent(com.evsalix.gamelib.tcp.AnalogStickMessage stickMessage)
//   private void sendMouseEvent(com.evsalix.gamelib.tcp.MouseMessage mouseMessage)
//   private void sendKeyboardEvent(com.evsalix.gamelib.tcp.InputMessage message)
//   private void sendXboxHandleEvent(com.evsalix.gamelib.tcp.XboxHandleEvent xboxEvent)
//   private void sendVibrationFeedbackEvent(com.evsalix.gamelib.tcp.Coordinate coordinate)
public class TCPClientActivity extends AppCompatActivity implements
        KeyboardView.OnKeyboardActionListener,
        View.OnClickListener,
        View.OnTouchListener, GameInfoCallback, VideoQualityCallback {

    private static final String TAG;
    private boolean isShowCursor;
    private ImageView ivCursor;
    private WindowManager wM;
    private WindowManager.LayoutParams lP;
    MotionAxes m_scp;
    /**
     * Maps an Android key code to the codes sent for that key.
     */
    private HashMap<Integer, Integer[]> table;
    /**
     * The last stick values are kept so button events can resend them unchanged.
     */
    private PointF leftPoint1 = new PointF(0, 0);
    private PointF rightPoint1 = new PointF(0, 0);
    private int up = 0;
    private int down = 0;
    private int left = 0;
    private int right = 0;
    private int x = 0;
    private int y = 0;
    private int a = 0;
    private int b = 0;
    private int l1 = 0;
    private int r1 = 0;
    private int start = 0;
    private int back = 0;
    private int thumbL = 0;
    private int thumbR = 0;
    private int leftTrigger = 0;
    private int rightTrigger = 0;
    /**
     * A nonzero value stops joystick motion from sending controller state.
     */
    private int handleRocker;
    private SurfaceView surface_tcp_client;
    private PointF last_mouse_position = null;

    // touch data
    private boolean scrolling = false;
    private PointF scrollPoint = new PointF(0, 0);
    private long last_click_time = 0;
    private PointF last_click_point = null;
    private int xOffset;
    private int yOffset;
    private long last_scroll_time = 0;
    private int last_scroll_direction = -1;

    //Whether to use multi-touch
    private boolean mMutiTouchEnabled = true;
    /**
     * Picks the release button to match the last press.
     */
    private boolean isLeftPress = false;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Averages all pointer positions, then normalizes the result against the surface. Two fingers
     * at (100, 200) and (300, 400) give (200, 300) before normalizing. With no pointers it
     * normalizes (0, 0).
     */
    private PointF centerPointForTouches(MotionEvent aEvent) {
        int cnt = aEvent.getPointerCount();
        float x = 0;
        float y = 0;

        float pointer_x = 0;
        float pointer_y = 0;

        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                x += aEvent.getX(i);
                y += aEvent.getY(i);
            }

            pointer_x = x / (float) cnt;
            pointer_y = y / (float) cnt;
        }

        PointF p = pointRatio(new PointF(pointer_x, pointer_y));
        return p;
    }

    private PointF pointRatio(PointF ratio_with_padding) {

        float x = ViewRatioUtils.widthRatio(ratio_with_padding.x, surface_tcp_client);
        float y = ViewRatioUtils.heightRatio(ratio_with_padding.y, surface_tcp_client);

        PointF aPoint = new PointF(x, y);

        return aPoint;
    }

    // Handle multi-finger touches
    private boolean onTouchBegin(View view, MotionEvent aEvent) {
        Log.v(TAG, "onTouchBegin:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        int cnt = aEvent.getPointerCount();
        // In multi-touch mode every pointer is sent with its pointer id, so the server can tell
        // fingers apart across down, move and up.
        if (mMutiTouchEnabled) {
            for (int i = 0; i < cnt; i++) {
                //Normalization operation
                float x = ViewRatioUtils.widthRatio(aEvent.getX(i), surface_tcp_client);
                float y = ViewRatioUtils.heightRatio(aEvent.getY(i), surface_tcp_client);
                int id = aEvent.getPointerId(i);
                sendTouchEvent(new AnalogStickMessage(id, x, y));
            }
        } else {
            // Without multi-touch, one pointer emulates a mouse and three pointers scroll. Other
            // counts send nothing.
            if (cnt == 1) {
                // Plain finger touches report no button state, so they fall to the last branch and
                // count as a left press.
                int buttonState = aEvent.getButtonState();
                if (buttonState == MotionEvent.BUTTON_PRIMARY) {
                    isLeftPress = true;
                    // On the first press last_click_time is 0, so duration is far over 500 and the
                    // first branch is always taken. The (0, 0) placeholder only keeps the distance
                    // formula from reading null.
                    if (last_click_time == 0 && last_click_point == null) {
                        last_click_point = new PointF(0, 0);
                    }
                    long now = System.currentTimeMillis();
                    long duration = now - last_click_time;
                    PointF pt = centerPointForTouches(aEvent);
                    // The offsets are normalized, so they are scaled back by the view size and
                    // compared in squared pixels. 900 is a 30 pixel radius. For example, on a
                    // 1920x1080 view, a move of 0.01 on both axes gives 19.2² + 10.8² ≈ 485, which
                    // is under 900.
                    double pt_dist_sqr = Math.pow((pt.x - last_click_point.x) * view.getWidth(), 2) + Math.pow((pt.y - last_click_point.y) * view.getHeight(), 2);
                    MouseMessage message;
                    // A press within 500 ms and 30 pixels of the previous one reuses the stored
                    // point, so a double click lands on exactly the same spot. Otherwise the new
                    // point becomes the reference.
                    if (duration >= 500 || pt_dist_sqr >= 900) {
                        // long time ago, or move too much, treat as first click
                        last_click_point = pt;
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    } else {
                        // treat as double click, don't move and do click
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    }
                    sendMouseEvent(message);
                    last_click_time = now;
                } else if (buttonState == MotionEvent.BUTTON_SECONDARY) {
                    isLeftPress = false;
                    if (last_click_time == 0 && last_click_point == null) {
                        last_click_point = new PointF(0, 0);
                    }
                    long now = System.currentTimeMillis();
                    long duration = now - last_click_time;
                    PointF pt = centerPointForTouches(aEvent);
                    double pt_dist_sqr = Math.pow((pt.x - last_click_point.x) * view.getWidth(), 2) + Math.pow((pt.y - last_click_point.y) * view.getHeight(), 2);
                    MouseMessage message;
                    if (duration >= 500 || pt_dist_sqr >= 900) {
                        // long time ago, or move too much, treat as first click
                        last_click_point = pt;
                        message = MouseMessage.createRightPress(last_click_point, true);
                    } else {
                        // treat as double click, don't move and do click
                        message = MouseMessage.createRightPress(last_click_point, true);
                    }
                    sendMouseEvent(message);
                    last_click_time = now;
                } else {
                    isLeftPress = true;
                    if (last_click_time == 0 && last_click_point == null) {
                        last_click_point = new PointF(0, 0);
                    }
                    long now = System.currentTimeMillis();
                    long duration = now - last_click_time;
                    PointF pt = centerPointForTouches(aEvent);
                    double pt_dist_sqr = Math.pow((pt.x - last_click_point.x) * view.getWidth(), 2) + Math.pow((pt.y - last_click_point.y) * view.getHeight(), 2);
                    MouseMessage message;
                    if (duration >= 500 || pt_dist_sqr >= 900) {
                        // long time ago, or move too much, treat as first click
                        last_click_point = pt;
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    } else {
                        //treat as double click, don't move and do click
                        message = MouseMessage.createLeftPress(last_click_point, true);
                    }
                    sendMouseEvent(message);
                    last_click_time = now;
                }
                // This shares the same PointF object as last_click_point rather than a copy.
                last_mouse_position = last_click_point;

                if (null != wM && null != lP && isShowCursor) {
                    try {
                        Log.i(TAG, "x1:" + lP.x + "\ty1:" + lP.y);
                        // The normalized point is mapped back to surface pixels and shifted by the
                        // scaled offset. mVideoHeight and mVideoWidth must be nonzero here, since
                        // float division by zero yields infinity.
                        lP.x = Math.round(last_click_point.x * surface_tcp_client.getWidth() - xOffset * ((surface_tcp_client.getWidth() * 1f) / mVideoHeight));
                        lP.y = Math.round(last_click_point.y * surface_tcp_client.getHeight() - yOffset * ((surface_tcp_client.getHeight() * 1f) / mVideoWidth));
                        Log.i(TAG, "x2:" + lP.x + "\ty2:" + lP.y);
                        // updateViewLayout throws if the cursor view is not attached yet. The
                        // catch attaches it instead, so the first press adds the cursor.
                        wM.updateViewLayout(ivCursor, lP);
                    } catch (Exception e) {
                        wM.addView(ivCursor, lP);
                    }
                }
            } else if (cnt == 3) {
                // Three fingers press down, scrolling surface
                scrolling = true;
                scrollPoint = centerPointForTouches(aEvent);
            }
        }
        return true;
    }

    // Handle multi-finger movement
    private boolean onTouchMove(MotionEvent aEvent) {
        Log.v(TAG, "onTouchMove:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        int cnt = aEvent.getPointerCount();
        if (mMutiTouchEnabled) {
            for (int i = 0; i < cnt; i++) {
                //Normalization operation
                float x = ViewRatioUtils.widthRatio(aEvent.getX(i), surface_tcp_client);
                float y = ViewRatioUtils.heightRatio(aEvent.getY(i), surface_tcp_client);
                int id = aEvent.getPointerId(i);
                sendTouchEvent(new AnalogStickMessage(id, x, y));
            }
        } else {
            if (cnt == 1) {
                if (scrolling) return true;

                PointF pt = centerPointForTouches(aEvent);
                // Moves always report the primary button, even after a right press.
                sendMouseEvent(MouseMessage.createMoveAt(pt, MotionEvent.BUTTON_PRIMARY, true));
                last_mouse_position = pt;

                if (null != wM && null != lP && isShowCursor) {
                    try {
                        Log.i(TAG, "x1:" + lP.x + "\ty1:" + lP.y);
                        lP.x = Math.round(pt.x * surface_tcp_client.getWidth() - xOffset * ((surface_tcp_client.getWidth() * 1f) / mVideoHeight));
                        lP.y = Math.round(pt.y * surface_tcp_client.getHeight() - yOffset * ((surface_tcp_client.getHeight() * 1f) / mVideoWidth));
                        Log.i(TAG, "x2:" + lP.x + "\ty2:" + lP.y);
                        wM.updateViewLayout(ivCursor, lP);
                    } catch (Exception e) {
                        wM.addView(ivCursor, lP);
                    }
                }
            } else if (cnt == 3) {
                // scroll surface
                PointF pt = centerPointForTouches(aEvent);
                // This only returns when scrolling was not started by a three-finger press.
                if (!scrolling) return true;

                long now = System.currentTimeMillis();
                long duration = now - last_scroll_time;
                int curr_scroll = pt.y > scrollPoint.y ? 1 : 0;
                // Direction 1 is down (y grew) and 0 is up. Repeats in the same direction within
                // 100 ms are dropped, but a direction change is sent at once. The initial -1 never
                // matches, so the first scroll always goes out.
                if (duration < 100 && curr_scroll == last_scroll_direction) return true;

                if (pt.y > scrollPoint.y) {
                    sendEvent(ScrollMessage.scrollDown());
                } else {
                    sendEvent(ScrollMessage.scrollUp());
                }

                last_scroll_time = now;
                last_scroll_direction = curr_scroll;
                // The reference point moves only after a message is sent, so dropped moves add up
                // toward the next comparison.
                scrollPoint = pt;
            }
        }
        return true;
    }

    // Handling multi-finger lifting
    private boolean onTouchEnd(MotionEvent aEvent) {
        Log.v(TAG, "onTouchEnd:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        int cnt = aEvent.getPointerCount();
        if (mMutiTouchEnabled) {
            // Only the pointer that lifted is sent, with position (0, 0). The bounds check skips
            // an index outside the pointer list.
            int index = aEvent.getActionIndex();
            if (index >= 0 && index < cnt) {
                int id = aEvent.getPointerId(index);
                sendTouchEvent(new AnalogStickMessage(id, 0, 0));
            }
        } else {
            if (cnt == 1) {
                // The release uses the same button as the last press.
                if (isLeftPress) {
                    sendMouseEvent(MouseMessage.createLeftRelease(centerPointForTouches(aEvent), true));
                } else {
                    sendMouseEvent(MouseMessage.createRightRelease(centerPointForTouches(aEvent), true));
                }
            }
        }
        // This is cleared on every end event, including in multi-touch mode.
        scrolling = false;
        return true;
    }

    // Handling multi-finger interruption
    private boolean onTouchCancel(MotionEvent aEvent) {
        Log.v(TAG, "onTouchCancel:(" + aEvent.getX() + " , " + aEvent.getY() + ")");
        // Only logs; a cancelled gesture sends no release or zero-position message.
        return true;
    }

    // Handle mouse and joystick motion events
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // These relative values are only logged; nothing is sent from this block.
        if ((event.getActionMasked() & 0x2002) != 0) {
            float rel_x = m_scp.getRelativeX(event);
            float rel_y = m_scp.getRelativeY(event);
            Log.i(TAG, "rel_x=" + rel_x + ",rel_y=" + rel_y);
        }

        // Only joystick-source move events that are not also gamepad-source reach here. The axes
        // scale to ±32767, and Y is negated so up is positive. For example, an AXIS_X of 0.5 gives
        // 16383.5.
        if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                && (event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only the left stick goes through the flat-region filter; the right stick values are
            // sent raw.
            leftPoint1.x = getCenteredAxis(event, event.getDevice(), MotionEvent.AXIS_X) * 32767.0F;
            leftPoint1.y = -getCenteredAxis(event, event.getDevice(), MotionEvent.AXIS_Y) * 32767.0F;
            rightPoint1.x = event.getAxisValue(MotionEvent.AXIS_Z) * 32767.0F;
            rightPoint1.y = -event.getAxisValue(MotionEvent.AXIS_RZ) * 32767.0F;
            // Trigger axes scale to 0..255 and the cast truncates, so 0.5 becomes 127.
            leftTrigger = (int) (event.getAxisValue(MotionEvent.AXIS_BRAKE) * 255);
            rightTrigger = (int) (event.getAxisValue(MotionEvent.AXIS_GAS) * 255);

            // Trigger values go to vibration feedback on every move, whatever handleRocker holds.
            sendVibrationFeedbackEvent(new Coordinate(leftTrigger, rightTrigger));

            // Full controller state is sent only while handleRocker is 0.
            if (handleRocker == 0) {
                sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    // Read a joystick axis, ignoring values inside its flat region
    private static float getCenteredAxis(MotionEvent event,
                                         InputDevice device, int axis) {
        float value;
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());

        // A joystick at rest does not always report an absolute position of
        // (0,0). Use the getFlat() method to determine the range of values
        // bounding the joystick axis center.
        if (range != null) {
            final float flat = range.getFlat();
            final float value_tmp = event.getAxisValue(axis);

            value = value_tmp;
            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value_tmp) <= flat) {
                value = 0;
            }
        } else {
            value = 0;
        }

        return value;
    }

    /**
     * Intercept keyboard events received from external devices
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = -1;

        // System keys go to the default handling so back, menu and volume keep working.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        InputDevice device = InputDevice.getDevice(event.getDeviceId());
        // Each button field holds its bit while pressed and 0 when released. The values 1 to 32768
        // are distinct powers of two, so pressed buttons never clash. Every change resends the
        // whole state with the current triggers and sticks.
        if (device != null && (device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    a = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    b = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                    x = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                    y = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    r1 = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                    l1 = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                    start = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                    back = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL) {
                    thumbL = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                    thumbR = 0;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                }
                // D-pad fields change only while the left stick reads exactly (0, 0). A D-pad
                // release that arrives while the stick is off center leaves its bit set.
                if (leftPoint1.x == 0 && leftPoint1.y == 0){
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        up = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        down = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        left = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        right = 0;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    }
                }

            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    a = 4096;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    b = 8192;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                    x = 16384;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                    y = 32768;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                    l1 = 256;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    r1 = 512;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                    start = 16;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                    back = 32;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBL) {
                    thumbL = 64;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_THUMBR) {
                    thumbR = 128;
                    sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                }
                if (leftPoint1.x == 0 && leftPoint1.y == 0){
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        up = 1;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        down = 2;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        left = 4;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        right = 8;
                        sendXboxHandleEvent(new XboxHandleEvent(getButtonCodes(), leftTrigger, rightTrigger, leftPoint1, rightPoint1));
                    }
                }


            }
        }
        // Apart from DEL, events from non-keyboard sources are consumed here, so gamepad keys
        // never reach the default handling.
        if ((event.getSource() & InputDevice.SOURCE_KEYBOARD) != InputDevice.SOURCE_KEYBOARD && keyCode != KeyEvent.KEYCODE_DEL) {
            return true;
        }

        // Only DEL or keys from non-virtual devices are forwarded.
        if (keyCode == KeyEvent.KEYCODE_DEL || !event.getDevice().isVirtual()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // 1 means release and 0 means press. Any other action keeps -1 and is still sent.
                action = 1;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                action = 0;
            }

            // One key may map to several codes, which are sent in array order with the same
            // action. Unmapped keys are consumed without sending anything.
            Integer[] codes = table.get(keyCode);

            if (codes == null) {
                return true;
            }
            for (Integer code : codes) {
                sendKeyboardEvent(new SimpleInputMessage(action, code));
            }
        }

        // Everything except the system keys above is consumed.
        return true;

    }
}
