package com.evsalix.gamelib.util;

public class GeoUtils {

    /**
     * @return direction from the centre to the point in degrees, counter-clockwise from the
     * positive x axis with screen y pointing down (so "up" is 90)
     */
    public static double bearing(int centerX, int centerY, float x, float y) {
        return Math.toDegrees(Math.atan2(centerY - y, x - centerX));
    }
}
