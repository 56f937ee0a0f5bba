/*
 * One analog-stick input message: the float axes are scaled to signed integers and written as
 * "type,stick,x,y".
 */
package com.evsalix.gamelib.tcp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnalogStickMessage extends InputMessage {
    public int stick = 0;
    // scaled by 32767 when encoded
    public float axisX = 0;
    public float axisY = 0;

    public AnalogStickMessage(int hand, float x, float y) {
        super(InputMessage.AnalogStick);
        stick = hand;
        axisX = x;
        axisY = y;
    }

    @Override
    public List<String> encode() {
        // The cast truncates toward zero, so 0.5 becomes 16383 and -1.0 becomes -32767; e.g. stick
        // 0 at (0.5, -1.0) encodes as "15,0,16383,-32767".
        int x = (int) (axisX * 32767);
        int y = (int) (axisY * 32767);
        String message = String.format(Locale.ROOT, "%d,%d,%d,%d", type, stick, x, y);
        List<String> inputMessages = new ArrayList<>();
        inputMessages.add(message);
        return inputMessages;

    }

    /**
     * Builds the same string as encode, without wrapping it in a list.
     */
    public String toEventString() {
        int x = (int) (axisX * 32767);
        int y = (int) (axisY * 32767);
        return String.format(Locale.ROOT, "%d,%d,%d,%d", type, stick, x, y);
    }

}
