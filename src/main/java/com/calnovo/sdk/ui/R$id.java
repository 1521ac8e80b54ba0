package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R$id {
  /**
   * boundary_less_layout here (0x7f080077) is not R$layout.boundary_less_layout (0x7f0a0023); use
   * this one to find the view, the other to inflate it.
   */
  public static final int boundary_less_layout = 0x7f080077;

  /**
   * danmu_group also names an R$styleable array; the two values are unrelated.
   */
  public static final int danmu_group = 0x7f08008d;

  public static final int danmu_view_container = 0x7f08008e;

  public static final int danmu_view_img = 0x7f08008f;

  public static final int danmu_view_txt = 0x7f080090;

  public static final int danmu_view_wx = 0x7f080091;

  public static final int item_app_container = 0x7f08017e;

  public static final int item_applications_icon = 0x7f08017f;

  public static final int item_applications_name = 0x7f080180;

  public static final int item_applications_progress = 0x7f080181;

  public static final int item_applications_status = 0x7f080182;

  public static final int item_boundary_app_layout = 0x7f080183;

  public static final int item_boundary_app_progress = 0x7f080184;

  public static final int item_boundary_app_progress_text = 0x7f080185;

  public static final int item_boundary_num_view = 0x7f080186;

  public static final int iv_app_tag = 0x7f08019a;

  public static final int progressBar = 0x7f080236;

  public static final int surface_view = 0x7f080281;

  public static final int view = 0x7f0802c8;

  private R$id() {}
}
