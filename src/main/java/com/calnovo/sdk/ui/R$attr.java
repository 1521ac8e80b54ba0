package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$attr {
  /**
   * R$styleable arrays repeat these exact values, so a change here must be mirrored there. Code
   * compiled against these constants holds copies of the values and needs rebuilding after a
   * change.
   */
  public static final int animator_duration = 0x7f030029;

  public static final int border_size = 0x7f030046;

  public static final int bound_margin = 0x7f030048;

  public static final int bound_margin_bottom = 0x7f030049;

  public static final int bound_margin_top = 0x7f03004a;

  public static final int check_drawable = 0x7f03006e;

  public static final int danmu_type = 0x7f030093;

  public static final int def_focus = 0x7f030094;

  /**
   * defaultBackGround and defaultBackground differ only in case but are separate attributes:
   * StrokeTextView reads the first, MainTitleButton2 the second.
   */
  public static final int defaultBackGround = 0x7f030095;

  public static final int defaultBackground = 0x7f030096;

  public static final int defaultInnerColor = 0x7f030097;

  public static final int defaultOuterColor = 0x7f030098;

  public static final int defaultShadowLayer = 0x7f03009a;

  public static final int defaultTextColor = 0x7f03009b;

  /**
   * The underscore form default_background is a third attribute, read by ItemInner.
   */
  public static final int default_background = 0x7f03009c;

  public static final int default_drawable = 0x7f03009d;

  public static final int focusBackGround = 0x7f0300b7;

  public static final int focusBackground = 0x7f0300b8;

  public static final int focusInnerColor = 0x7f0300b9;

  public static final int focusOuterColor = 0x7f0300be;

  public static final int focusShadowLayer = 0x7f0300bf;

  public static final int focusTextColor = 0x7f0300c0;

  public static final int focus_background = 0x7f0300c1;

  public static final int focus_drawable = 0x7f0300c2;

  public static final int focus_left = 0x7f0300c3;

  public static final int focus_right = 0x7f0300c4;

  public static final int focus_scale = 0x7f0300c5;

  public static final int focus_window = 0x7f0300c6;

  public static final int max_row = 0x7f03014d;

  public static final int max_running_per_row = 0x7f03014e;

  public static final int pick_interval = 0x7f030168;

  public static final int scroll_margin = 0x7f030192;

  public static final int scroll_margin_bottom = 0x7f030193;

  public static final int scroll_margin_left = 0x7f030194;

  public static final int scroll_margin_right = 0x7f030195;

  public static final int scroll_margin_top = 0x7f030196;

  public static final int start_Y_offset = 0x7f0301ad;

  public static final int txt_draw_area_height = 0x7f0301fd;

  private R$attr() {}
}
