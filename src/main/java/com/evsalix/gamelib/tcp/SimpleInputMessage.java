/*
 * Keyboard message that sends a caller-supplied state and key as one string, "4,first,second,0,0";
 * e.g. first 0 and second 30 give "4,0,30,0,0".
 */
package com.evsalix.gamelib.tcp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 要发送的键盘击键消息
public class SimpleInputMessage extends InputMessage {
    // 按下、弹起等状态
    private int first;
    // 按键
    private int second;

    /**
     * No range checks are made; both values are written as given.
     */
    public SimpleInputMessage(int first, int second) {
        super(InputMessage.MouseActionKey);
        this.first = first;
        this.second = second;
    }

    @Override
    public List<String> encode() {
        List<String> inputMessages = new ArrayList<>();
        String message = String.format(Locale.US, "%d,%d,%d,%d,%d", type, first, second, 0, 0);
        inputMessages.add(message);
        return inputMessages;
    }
}
