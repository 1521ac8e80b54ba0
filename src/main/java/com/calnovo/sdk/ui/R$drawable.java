package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$drawable {
  /**
   * Drawable resource IDs, resolved through resources. item_boundary_num_view_bg is distinct from
   * the item_boundary_num_view layout and id entries.
   */
  public static final int def_danmu = 0x7f07005c;

  public static final int def_danmu_circle = 0x7f07005d;

  public static final int icon_tag_new = 0x7f070092;

  public static final int item_app_icon_bg = 0x7f0700ae;

  public static final int item_boundary_num_view_bg = 0x7f0700af;

  public static final int layerlist_cardview_proress_h3channel = 0x7f0700b3;

  public static final int layerlist_videoproress = 0x7f0700bc;

  public static final int placeholder = 0x7f0700f7;

  public static final int progress_common = 0x7f0700fc;

  public static final int shape_we_chat_bg = 0x7f070185;

  private R$drawable() {}
}
