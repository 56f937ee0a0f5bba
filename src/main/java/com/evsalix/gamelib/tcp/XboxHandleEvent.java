/*
 * Holds a gamepad snapshot and encodes it as seven comma-separated integers with no type prefix;
 * HandleMessage adds that prefix.
 */
package com.evsalix.gamelib.tcp;

import android.graphics.PointF;

import java.util.Locale;

// 手柄状态：按键位、左右扳机、左右摇杆
public class XboxHandleEvent {
    protected int buttons;
    protected int leftTrigger;
    protected int rightTrigger;
    protected PointF leftStick;
    protected PointF rightStick;

    public XboxHandleEvent(int buttons, int leftTrigger, int rightTrigger, PointF leftStick, PointF rightStick) {
        this.buttons = buttons;
        this.leftTrigger = leftTrigger;
        this.rightTrigger = rightTrigger;
        this.leftStick = leftStick;
        this.rightStick = rightStick;
    }

    /**
     * buttons,leftTrigger,rightTrigger,leftX,leftY,rightX,rightY; stick values are truncated.
     */
    public String encode() {
        // Unlike GamepadMessage, the sticks are cast without scaling, so fractional input is
        // truncated toward zero: 0.7 becomes 0 and -1.9 becomes -1.
        return String.format(Locale.US, "%d,%d,%d,%d,%d,%d,%d", buttons, leftTrigger, rightTrigger,
                (int) leftStick.x, (int) leftStick.y, (int) rightStick.x, (int) rightStick.y);
    }
}
