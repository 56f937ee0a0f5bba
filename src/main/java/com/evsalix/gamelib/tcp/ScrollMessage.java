/*
 * Mouse-wheel message: amount fills the fourth field of a single string, so scrollUp encodes
 * "5,0,0,1,0" and scrollDown encodes "5,0,0,-1,0".
 */
package com.evsalix.gamelib.tcp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScrollMessage extends InputMessage {
    private int amount;

    /**
     * Any int is accepted and sent unchanged, so steps larger than ±1 pass straight through.
     */
    public ScrollMessage(int dir) {
        super(InputMessage.MOUSEACTION);
        this.amount = dir;
    }

    public static ScrollMessage scrollUp() {
        return new ScrollMessage(1);
    }

    public static ScrollMessage scrollDown() {
        return new ScrollMessage(-1);
    }

    @Override
    public List<String> encode() {
        List<String> inputMessages = new ArrayList<>();
        String message = String.format(Locale.US, "%d,%d,%d,%d,%d", type, 0, 0, amount, 0);
        inputMessages.add(message);
        return inputMessages;
    }
}
