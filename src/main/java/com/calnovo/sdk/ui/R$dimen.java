package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$dimen {

  /**
   * Dimension resource IDs; look them up to get a size, the ints aren't sizes.
   */
  public static final int fading_edge = 0x7f060060;

  public static final int item_boundary_num_view_min_width = 0x7f0600ff;

  public static final int tvcommond_itemview_titletxtheight = 0x7f060165;

  private R$dimen() {}
}
