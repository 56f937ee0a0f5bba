/*
 * Builds InputMessage.Gamepad, a comma, and then the seven comma-separated values from the
 * inherited encode.
 */
package com.evsalix.gamelib.tcp;

import android.graphics.PointF;

// 手柄消息：手柄状态前加类型字段
public class HandleMessage extends XboxHandleEvent {

    public HandleMessage(int buttons, int leftTrigger, int rightTrigger, PointF leftStick, PointF rightStick) {
        super(buttons, leftTrigger, rightTrigger, leftStick, rightStick);
    }

    public String toEventString() {
        return InputMessage.Gamepad + "," + encode();
    }
}
