package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$anim {
  /**
   * Animation resource IDs; each in/out and hor/ver variant is its own entry with its own ID.
   */
  public static final int anim_loop_image_in_hor = 0x7f01000e;

  public static final int anim_loop_image_in_ver = 0x7f01000f;

  public static final int anim_loop_image_out_hor = 0x7f010010;

  public static final int anim_loop_image_out_ver = 0x7f010011;

  private R$anim() {}
}
