package com.danikula.videocache.strategy;

/**
 * Stand-in for the cache strategy of the app's AndroidVideoCache build
 * (com.danikula.videocache.strategy, not served): whether a played source is stored.
 */
public enum Strategy {
    With,
    WithOut
}
