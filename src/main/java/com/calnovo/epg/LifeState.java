package com.calnovo.epg;

/**
 * Whether the home page is resumed or stopped.
 */
public enum LifeState {
    RESUME, STOP
}
