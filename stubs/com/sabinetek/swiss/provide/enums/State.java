package com.sabinetek.swiss.provide.enums;

/** Stand-in for the Sabinetek Swiss SDK's on/off switch state. */
public enum State {
    OPEN, CLOSE
}
