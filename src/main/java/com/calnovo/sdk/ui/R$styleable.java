package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$styleable {
  /**
   * Each array lists R$attr IDs in ascending order, and each Name_attr constant is that
   * attribute's position in it: AbsBombLayout[0] is 0x7f030029, R$attr.animator_duration, so
   * AbsBombLayout_animator_duration is 0. Inserting or reordering an entry shifts every later
   * index.
   */
  public static final int[] AbsBombLayout = {
      0x7f030029,
      0x7f030094,
      0x7f0300c5,
      0x7f0300c6,
      0x7f030192,
      0x7f030193,
      0x7f030194,
      0x7f030195,
      0x7f030196
  };

  public static final int AbsBombLayout_animator_duration = 0x00000000;

  public static final int AbsBombLayout_def_focus = 0x00000001;

  public static final int AbsBombLayout_focus_scale = 0x00000002;

  public static final int AbsBombLayout_focus_window = 0x00000003;

  public static final int AbsBombLayout_scroll_margin = 0x00000004;

  public static final int AbsBombLayout_scroll_margin_bottom = 0x00000005;

  public static final int AbsBombLayout_scroll_margin_left = 0x00000006;

  public static final int AbsBombLayout_scroll_margin_right = 0x00000007;

  public static final int AbsBombLayout_scroll_margin_top = 0x00000008;

  public static final int[] BoundaryLessLayout = {
      0x7f030048,
      0x7f030049,
      0x7f03004a
  };

  public static final int BoundaryLessLayout_bound_margin = 0x00000000;

  public static final int BoundaryLessLayout_bound_margin_bottom = 0x00000001;

  public static final int BoundaryLessLayout_bound_margin_top = 0x00000002;

  /**
   * ItemInner reads the underscore attributes such as default_background (0x7f03009c), not
   * defaultBackground.
   */
  public static final int[] ItemInner = {
      0x7f03006e,
      0x7f03009c,
      0x7f03009d,
      0x7f0300c1,
      0x7f0300c2,
      0x7f0300c3,
      0x7f0300c4
  };

  public static final int ItemInner_check_drawable = 0x00000000;

  public static final int ItemInner_default_background = 0x00000001;

  public static final int ItemInner_default_drawable = 0x00000002;

  public static final int ItemInner_focus_background = 0x00000003;

  public static final int ItemInner_focus_drawable = 0x00000004;

  public static final int ItemInner_focus_left = 0x00000005;

  public static final int ItemInner_focus_right = 0x00000006;

  public static final int[] MainTitleButton2 = {
      0x7f030096,
      0x7f03009b,
      0x7f0300b8,
      0x7f0300c0
  };

  public static final int MainTitleButton2_defaultBackground = 0x00000000;

  public static final int MainTitleButton2_defaultTextColor = 0x00000001;

  public static final int MainTitleButton2_focusBackground = 0x00000002;

  public static final int MainTitleButton2_focusTextColor = 0x00000003;

  /**
   * StrokeTextView holds defaultBackGround (0x7f030095), not MainTitleButton2's defaultBackground
   * (0x7f030096); the names differ only in case.
   */
  public static final int[] StrokeTextView = {
      0x7f030095,
      0x7f030097,
      0x7f030098,
      0x7f03009a,
      0x7f0300b7,
      0x7f0300b9,
      0x7f0300be,
      0x7f0300bf
  };

  public static final int StrokeTextView_defaultBackGround = 0x00000000;

  public static final int StrokeTextView_defaultInnerColor = 0x00000001;

  public static final int StrokeTextView_defaultOuterColor = 0x00000002;

  public static final int StrokeTextView_defaultShadowLayer = 0x00000003;

  public static final int StrokeTextView_focusBackGround = 0x00000004;

  public static final int StrokeTextView_focusInnerColor = 0x00000005;

  public static final int StrokeTextView_focusOuterColor = 0x00000006;

  public static final int StrokeTextView_focusShadowLayer = 0x00000007;

  /**
   * With one attribute, the only valid index is 0.
   */
  public static final int[] ViewBorder = {
      0x7f030046
  };

  public static final int ViewBorder_border_size = 0x00000000;

  public static final int[] danmu = {
      0x7f03014d,
      0x7f03014e,
      0x7f030168,
      0x7f0301ad,
      0x7f0301fd
  };

  public static final int danmu_max_row = 0x00000000;

  public static final int danmu_max_running_per_row = 0x00000001;

  public static final int danmu_pick_interval = 0x00000002;

  public static final int danmu_start_Y_offset = 0x00000003;

  public static final int danmu_txt_draw_area_height = 0x00000004;

  /**
   * danmu_group_danmu_type indexes this one-entry array, not the danmu array above, although both
   * share the danmu prefix.
   */
  public static final int[] danmu_group = {
      0x7f030093
  };

  public static final int danmu_group_danmu_type = 0x00000000;

  private R$styleable() {}
}
