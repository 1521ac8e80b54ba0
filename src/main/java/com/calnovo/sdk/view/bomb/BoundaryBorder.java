package com.calnovo.sdk.view.bomb;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws the focus border: a rectangle inset by margin whose corners named by the EPG corner
 * position (TOP_LEFT, TOP, OTHER_TOP_LEFT, DIAGONAL_FROM_TOP_LEFT ...; anything else is ALL) are
 * rounded.
 */
class BoundaryBorder {
    private static final String[] POSITIONS = {"TOP_LEFT", "TOP_RIGHT", "BOTTOM_RIGHT", "BOTTOM_LEFT", "TOP", "BOTTOM", "LEFT", "RIGHT",
            "OTHER_TOP_LEFT", "OTHER_TOP_RIGHT", "OTHER_BOTTOM_RIGHT", "OTHER_BOTTOM_LEFT", "DIAGONAL_FROM_TOP_LEFT", "DIAGONAL_FROM_TOP_RIGHT"};
    // rounded corners of each position, bits: 1 top left, 2 top right, 4 bottom right, 8 bottom left
    private static final int[] CORNERS = {1, 2, 4, 8, 3, 12, 9, 6, 14, 13, 11, 7, 5, 10};

    void drawRoundRect(Canvas canvas, Paint paint, int width, int height, String cornerType, int radius, float margin) {
        int corners = 15;
        for (int i = 0; i < POSITIONS.length; i++) {
            if (POSITIONS[i].equals(cornerType)) corners = CORNERS[i];
        }
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            radii[i] = (corners >> (i / 2) & 1) == 1 ? radius : 0;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
