package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$color {
  /**
   * Each value is a resource ID to look up, not a color value itself.
   */
  public static final int commen_gold = 0x7f05003a;

  public static final int commen_red = 0x7f05003e;

  public static final int commen_white = 0x7f05003f;

  public static final int videoplay_progress_back = 0x7f05009f;

  private R$color() {}
}
