package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$layout {
  /**
   * These IDs pick layouts to inflate; item_boundary_num_view and boundary_less_layout also exist
   * in R$id with different values.
   */
  public static final int boundary_less_layout = 0x7f0a0023;

  public static final int boundary_wrapper = 0x7f0a0024;

  public static final int item_boundary_app = 0x7f0a0085;

  public static final int item_boundary_app_progress_bar = 0x7f0a0086;

  public static final int item_boundary_num_view = 0x7f0a0087;

  public static final int view_danmu = 0x7f0a00b5;

  public static final int view_danmu_surfaceview = 0x7f0a00b6;

  public static final int view_danmu_view = 0x7f0a00b7;

  private R$layout() {}
}
