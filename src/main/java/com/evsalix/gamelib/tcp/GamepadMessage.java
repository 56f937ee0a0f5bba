/*
 * Builds one comma-separated line from the type, buttons, directions and four stick axes, with
 * each axis multiplied by 32767 and then truncated toward zero.
 */
package com.evsalix.gamelib.tcp;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 手柄消息：按键、方向键和两个摇杆
public class GamepadMessage extends InputMessage {
    private int buttons;
    private int directions;
    private PointF leftStick;
    private PointF rightStick;

    public GamepadMessage(int buttons, int directions, PointF leftStick, PointF rightStick) {
        super(InputMessage.Gamepad);
        this.buttons = buttons;
        this.directions = directions;
        this.leftStick = leftStick;
        this.rightStick = rightStick;
    }

    @Override
    public List<String> encode() {
        // Stick axes are scaled by 32767 as in AnalogStickMessage.
        List<String> inputMessages = new ArrayList<>();
        // Locale.US keeps the digits ASCII. For example, a leftStick.x of 0.5 gives (int) 16383.5
        // = 16383, and -1.0 gives -32767. The returned list always has exactly one element.
        inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d,%d,%d", type, buttons, directions,
                (int) (leftStick.x * 32767), (int) (leftStick.y * 32767),
                (int) (rightStick.x * 32767), (int) (rightStick.y * 32767)));
        return inputMessages;
    }
}
