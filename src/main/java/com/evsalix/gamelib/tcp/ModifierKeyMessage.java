package com.evsalix.gamelib.tcp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ModifierKeyMessage extends InputMessage {
    private int keyCode;
    private int keyState;

    // Key codes above 1000 are sent wrapped in LShift (see encode)
    private boolean extended = false;
    // When set, the next encode also sends key 56 and LShift in the same state
    private boolean pendingRelease = false;

    public ModifierKeyMessage(int action, int key) {
        super(InputMessage.MouseActionKey);
        // 1000 itself is not extended. For example, 1030 becomes keyCode 30 with extended set.
        if (key > 1000) {
            // Modified special treatment
            key -= 1000;
            this.extended = true;
        }

        // Checked after the subtraction, so both 1000 and 2000 set this. 2000 is also extended and
        // sends keyCode 1000.
        if (key == 1000) {
            this.pendingRelease = true;
        }
        this.keyCode = key;
        this.keyState = action;
    }


    @Override
    public List<String> encode() {
        List<String> inputMessages = new ArrayList<>();

        // Lines are type,state,key,0,0 with state 0 for down and 1 for up. Any other state adds
        // nothing here.
        if (extended) {
            // Need to split this into two
            if (keyState == 0) {
                // send the LShift down
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 0, 42, 0, 0)); // 0x2A
                // send the modified target key down
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 0, keyCode, 0, 0));
            } else if (keyState == 1) {
                // send the modified target key up
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 1, keyCode, 0, 0));
                // send the LShift up
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 1, 42, 0, 0)); // 0x2A
            }
        } else {
            // normal treatment
            if (keyState == 0) {
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 0, keyCode, 0, 0));

            } else if (keyState == 1) {
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 1, keyCode, 0, 0));

            }
        }

        // Cleared on the first encode, so encoding the same message again leaves out the extra
        // keys.
        if (pendingRelease) {
            pendingRelease = false;
            // Down sends 56 before LShift and up releases them in reverse order, so the two
            // presses nest.
            if (keyState == 0) {
                // key 56 down
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 0, 56, 0, 0));
                // LShift down
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 0, 42, 0, 0));

            } else if (keyState == 1) {
                // LShift up
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 1, 42, 0, 0));
                // key 56 up
                inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d", type, 1, 56, 0, 0));
            }
        }

        // Empty when keyState is neither 0 nor 1.
        return inputMessages;
    }

}
