package com.calnovo.epg.appgrid;

/**
 * Focus animations of EPG items are skipped while this reports animating.
 */
public interface AnimationController {

    boolean isAnimating();
}
