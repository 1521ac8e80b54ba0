package com.mpush.api;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stand-in for the MPush client API's Constants: the charset of push message bytes. */
public interface Constants {
    Charset UTF_8 = StandardCharsets.UTF_8;
}
