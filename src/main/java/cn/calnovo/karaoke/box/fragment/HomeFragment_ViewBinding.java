/*
 * Binds the home screen's views (a view pager, the title radio group, background and icon images,
 * text labels and a horizontal scroll view) and wires five title entries to the fragment's single
 * onClick, which must branch on the clicked view. Each clickable entry is looked up once, cast to
 * CubeFocusLinearLayout for its field, and also kept in a private field here. Unbind first nulls
 * all fifteen fragment fields, then uses those private copies to remove the click listeners.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.CubeFocusLinearLayout;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.titleview.MainTitleGroup;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Private copies of the five clickable views; they stay set after the fragment fields are
   * nulled, so unbind can still clear their listeners.
   */
  private View viewMine;

  private View viewSet;

  private View viewSongChoose;

  private View viewVipLay;

  private View viewPhoneChoose;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mMainViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_karaokmain_viewPager, "field 'mMainViewPager'", ViewPager.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_radiogroup, "field 'mRadioGroup'", MainTitleGroup.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.iv_content_bg, "field 'backgroundImage'", ImageView.class);
    // findRequiredView only checks presence; castView then checks the type, and the quoted text
    // names both the field and the method in any error message.
    view = Utils.findRequiredView(source, R.id.fragment_maintitle_minelay, "field 'mine' and method 'onClick'");
    target.mine = Utils.castView(view, R.id.fragment_maintitle_minelay, "field 'mine'", CubeFocusLinearLayout.class);
    viewMine = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing the view to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_maintitle_viplay, "field 'vipLay' and method 'onClick'");
    target.vipLay = Utils.castView(view, R.id.fragment_maintitle_viplay, "field 'vipLay'", CubeFocusLinearLayout.class);
    viewVipLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_maintitle_phone, "field 'phoneChoose' and method 'onClick'");
    target.phoneChoose = Utils.castView(view, R.id.fragment_maintitle_phone, "field 'phoneChoose'", CubeFocusLinearLayout.class);
    viewPhoneChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_maintitle_setlay, "field 'set' and method 'onClick'");
    target.set = Utils.castView(view, R.id.fragment_maintitle_setlay, "field 'set'", CubeFocusLinearLayout.class);
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_maintitle_songchoose, "field 'songChoose' and method 'onClick'");
    target.songChoose = Utils.castView(view, R.id.fragment_maintitle_songchoose, "field 'songChoose'", CubeFocusLinearLayout.class);
    viewSongChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views take no clicks and are bound by type in a single step.
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_flag, "field 'ivFlag'", ImageView.class);
    target.licenseLogo = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_licenselogo, "field 'licenseLogo'", ImageView.class);
    target.mineIcon = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_mineicon, "field 'mineIcon'", ImageView.class);
    target.vipText = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_viptext, "field 'vipText'", TextView.class);
    target.testTip = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_testtip, "field 'testTip'", TextView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_radiogroup_scroll, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.songChooseNum = Utils.findRequiredViewAsType(source, R.id.fragment_maintitle_songchoosenum, "field 'songChooseNum'", TextView.class);
  }

  /**
   * The class is open, so an overriding unbind must still run this to detach the five listeners.
   */
  @CallSuper
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // this.target is nulled right after the check, so any second unbind throws instead of touching
    // views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainViewPager = null;
    target.mRadioGroup = null;
    target.backgroundImage = null;
    target.mine = null;
    target.vipLay = null;
    target.phoneChoose = null;
    target.set = null;
    target.songChoose = null;
    target.ivFlag = null;
    target.licenseLogo = null;
    target.mineIcon = null;
    target.vipText = null;
    target.testTip = null;
    target.horizontalScrollView = null;
    target.songChooseNum = null;

    // Listener removal comes after the fields are nulled, so it relies on these private copies,
    // not on target's fields.
    viewMine.setOnClickListener(null);
    viewMine = null;
    viewVipLay.setOnClickListener(null);
    viewVipLay = null;
    viewPhoneChoose.setOnClickListener(null);
    viewPhoneChoose = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewSongChoose.setOnClickListener(null);
    viewSongChoose = null;
  }
}
