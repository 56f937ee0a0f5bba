/*
 * Immutable integer point written as "x,y" with US digits; e.g. (3, 4) gives "3,4".
 */
package com.evsalix.gamelib.tcp;

import java.util.Locale;

public class Coordinate {
    private int x;
    private int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toCsv() {
        return String.format(Locale.US, "%d,%d", x, y);
    }
}
