package com.sabinetek.swiss.provide.enums;

/** Stand-in for the Sabinetek Swiss SDK's noise suppression levels. */
public enum ANSLevel {
    OFF, LOW, MEDIUM, HIGHT
}
