/*
 * Base for input events: type, one of the codes below, becomes the first field, and each
 * subclass's encode returns one or more comma-separated strings.
 */
package com.evsalix.gamelib.tcp;

import java.util.List;

public abstract class InputMessage {
    public static final int MouseActionKey = 0x04; // 键盘包
    public static final int MOUSEACTION = 0x05; // 鼠标包
    public static final int AnalogStick = 0x0F; // 0x0F
    public static final int Gamepad = 0x06; // 手柄包

    protected int type;

    public InputMessage(int type) {
        this.type = type;
    }

    public abstract List<String> encode();
}
