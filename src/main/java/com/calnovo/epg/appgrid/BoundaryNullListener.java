/*
 * Receives the page position and current boundary view when focus finds no neighbour to the right,
 * left or above.
 */
package com.calnovo.epg.appgrid;

import android.view.View;

public interface BoundaryNullListener {
    void onNullRight(int pagePosition,View currentBoundary);

    void onNullLeft(int pagePosition,View currentBoundary);

    void onNullUp(int pagePosition,View currentBoundary);
}
