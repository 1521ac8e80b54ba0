package com.sabinetek.swiss.provide.enums;

/** Stand-in for the Sabinetek Swiss SDK's record modes. */
public enum RecordMode {
    NORMAL_OPEN
}
