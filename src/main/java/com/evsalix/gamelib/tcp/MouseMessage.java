/*
 * Mouse events are built by static factories and encoded into comma-separated strings whose fields
 * are type, x, y, button, action and the scaled flag. Each factory records the position and sets
 * the class-wide scaled flag. As a result, encode reads whichever flag the most recently created
 * message set, not the one passed with this instance. When scaled, encode multiplies the position
 * by the static scaleX and scaleY; otherwise it sends the raw position truncated to int.
 */
package com.evsalix.gamelib.tcp;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MouseMessage extends InputMessage {

    /**
     * Action codes sent in the fifth field; ButtonNull shares the value 0 with MouseMove.
     */
    public static final int MouseMove = 0;
    public static final int LButtonDown = 1;
    public static final int RButtonDown = 2;
    public static final int LButtonUp = 3;
    public static final int MButtonDown = 4;
    public static final int RButtonUp = 6;
    public static final int MButtonUp = 9;
    public static final int ButtonNull = 0;
    /**
     * Overwritten with the position string on every encode call.
     */
    private static String lastMessage = "";
    /**
     * Multipliers for scaled positions; while they are left at 0, every scaled coordinate encodes
     * as 0.
     */
    public static int scaleX = 0;
    public static int scaleY = 0;
    /**
     * Static, so all instances share one flag and every factory call overwrites it.
     */
    private static boolean scaled = false;
    private int action = MouseMove;
    /**
     * No shown factory sets button, so it encodes as 0 (ButtonNull).
     */
    private int button = ButtonNull;
    private float x = 0;
    private float y = 0;
    private boolean pressed = false;

    /**
     * Private, so instances come only from the factories.
     */
    private MouseMessage(int action) {
        super(InputMessage.MOUSEACTION);
        this.action = action;
    }

    public static MouseMessage createMove(PointF coordinate, boolean scaled) {
        Log.v("MouseEvent", "mouseMove");
        MouseMessage message = new MouseMessage(MouseMessage.MouseMove);
        message.x = coordinate.x;
        message.y = coordinate.y;
        MouseMessage.scaled = scaled;
        return message;
    }

    public static MouseMessage createMoveAt(PointF coordinate, int actionType, boolean _scaled) {
        Log.v("MouseEvent", "mouseMove");
        MouseMessage message = new MouseMessage(MouseMove);
        message.x = coordinate.x;
        message.y = coordinate.y;
        MouseMessage.scaled = _scaled;
        return message;
    }

    public static MouseMessage createLeftPress(PointF coordinates, boolean scaled) {
        Log.v("MouseEvent", "mouseLeftPress");
        MouseMessage message = new MouseMessage(MouseMessage.LButtonDown);

        message.x = coordinates.x;
        message.y = coordinates.y;
        MouseMessage.scaled = scaled;
        return message;
    }

    public static MouseMessage createLeftRelease(PointF coordinates, boolean scaled) {
        Log.v("MouseEvent", "mouseLeftRelease");
        MouseMessage message = new MouseMessage(MouseMessage.LButtonUp);
        message.x = coordinates.x;
        message.y = coordinates.y;
        message.pressed = false;
        MouseMessage.scaled = scaled;
        return message;
    }

    public static MouseMessage createMiddlePress(PointF coordinates, boolean scaled) {
        MouseMessage message = new MouseMessage(MouseMessage.MButtonDown);

        message.x = coordinates.x;
        message.y = coordinates.y;
        MouseMessage.scaled = scaled;
        return message;
    }

    public static MouseMessage createMiddleRelease(PointF coordinates, boolean scaled) {
        Log.v("MouseEvent", "mouseMiddleRelease");
        MouseMessage message = new MouseMessage(MouseMessage.MButtonUp);
        message.x = coordinates.x;
        message.y = coordinates.y;
        message.pressed = false;
        MouseMessage.scaled = scaled;
        return message;
    }

    public static MouseMessage createRightPress(PointF coordinates, boolean scaled) {
        Log.v("MouseEvent", "mouseRihtPress");
        MouseMessage message = new MouseMessage(MouseMessage.RButtonDown);

        message.x = coordinates.x;
        message.y = coordinates.y;
        MouseMessage.scaled = scaled;
        return message;
    }

    public static MouseMessage createRightRelease(PointF coordinates, boolean scaled) {
        Log.v("MouseEvent", "mouseRightRelease");
        MouseMessage message = new MouseMessage(MouseMessage.RButtonUp);
        message.x = coordinates.x;
        message.y = coordinates.y;
        message.pressed = false;
        MouseMessage.scaled = scaled;
        return message;
    }

    @Override
    public List<String> encode() {
        // Example: with scaleX 1920, scaleY 1080 and position (0.5, 0.5), targetX is 960 and
        // targetY is 540, giving "5,960,540,0,0,true".
        int targetX = (int) (x * scaleX);
        int targetY = (int) (y * scaleY);
        List<String> inputMessages = new ArrayList<>();
        String message = "";
        if (scaled) {
            message = String.format(Locale.US, "%d,%d,%d,%d,%d,%s", type, targetX, targetY, button, 0, scaled);
        } else {
            message = String.format(Locale.US, "%d,%d,%d,%d,%d,%s", type, (int) x, (int) y, button, 0, scaled);
        }
        lastMessage = message;
        // A move sends just the position string.
        if (action == MouseMessage.MouseMove) {
            inputMessages.add(message);
        } else if (action == MouseMessage.LButtonDown || action == MouseMessage.RButtonDown) {
            //将鼠标移动到指定位置 + 按下指定的鼠标按钮
            String pressMessage = String.format(Locale.US, "%d,%d,%d,%d,%d,%s", type, 0, 0, button, action, scaled);
            // A scaled press first sends the position string, then
            // "type,0,0,button,action,scaled"; an unscaled press sends only the latter, e.g.
            // "5,0,0,0,1,false".
            if (scaled) {
                inputMessages.add(message);
            }
            inputMessages.add(pressMessage);
        } else if (action == MouseMessage.LButtonUp || action == MouseMessage.RButtonUp) {
            // Releases carry no position, only the action code, e.g. "5,0,0,0,3,true" for a scaled
            // left release.
            inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d,%s", type, 0, 0, button, action, scaled));
        } else if (action == MouseMessage.MButtonDown || action == MouseMessage.MButtonUp) {
            // Middle press and release also carry no position, even when scaled.
            inputMessages.add(String.format(Locale.US, "%d,%d,%d,%d,%d,%s", type, 0, 0, button, action, scaled));
        }
        return inputMessages;
    }
}
