package com.calnovo.sdk.ui;

/**
 * A class that serves as a central repository of resources that can be referenced both from within application source
 * code and from within other XML resources.
 */
public final class R {
  public static final class anim {
    /**
     * Animation resource IDs; each in/out and hor/ver variant is its own entry with its own ID.
     */
    public static final int anim_loop_image_in_hor = 0x7f01000e;

    public static final int anim_loop_image_in_ver = 0x7f01000f;

    public static final int anim_loop_image_out_hor = 0x7f010010;

    public static final int anim_loop_image_out_ver = 0x7f010011;

    private anim() {}
  }

  public static final class attr {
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

    private attr() {}
  }

  public static final class color {
    /**
     * Each value is a resource ID to look up, not a color value itself.
     */
    public static final int commen_gold = 0x7f05003a;

    public static final int commen_red = 0x7f05003e;

    public static final int commen_white = 0x7f05003f;

    public static final int videoplay_progress_back = 0x7f05009f;

    private color() {}
  }

  public static final class dimen {
    /**
     * Dimension resource IDs; look them up to get a size, the ints aren't sizes.
     */
    public static final int fading_edge = 0x7f060060;

    public static final int item_boundary_num_view_min_width = 0x7f0600ff;

    public static final int tvcommond_itemview_titletxtheight = 0x7f060165;

    private dimen() {}
  }

  public static final class drawable {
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

    private drawable() {}
  }

  public static final class id {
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

    private id() {}
  }

  public static final class layout {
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

    private layout() {}
  }

  public static final class styleable {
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

    private styleable() {}
  }
  private R() {}
}
