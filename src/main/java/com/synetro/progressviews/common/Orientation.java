/*
 * Four orientations, each carrying a fixed angle value returned by getAngle.
 */
package com.synetro.progressviews.common;

public enum Orientation {


    DEFAULT(-90), LEFT(180), RIGHT(0), BOTTOM(90);

    int angle;

    Orientation(int angle) {
        this.angle = angle;
    }


    public int getAngle() {
        return angle;
    }

}
