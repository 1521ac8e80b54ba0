/*
 * Binds the views of a MusicBannerFragment layout for ButterKnife. The constructor looks up each
 * required view in the source hierarchy, casts it and stores it in the fragment's field, and wires
 * the search action and the add-all view to the fragment's onClickView. The two clickable views
 * are also kept here, so unbind can detach their listeners after the fragment's fields are
 * cleared. unbind works once per binding; a second call throws.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.mzbanner.MZBannerView;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

public class MusicBannerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already cleared.
   */
  private MusicBannerFragment target;

  private View viewSearchMusic;

  private View viewAddAll;

  @UiThread
  public MusicBannerFragment_ViewBinding(final MusicBannerFragment target, View source) {
    this.target = target;

    View view;
    target.fsmContent = Utils.findRequiredViewAsType(source, R.id.fsm_content, "field 'fsmContent'", FocusStateMultiColumnView.class);
    target.upBar = Utils.findRequiredViewAsType(source, R.id.up_bar, "field 'upBar'", UniformPageBar.class);
    target.ufNotice = Utils.findRequiredViewAsType(source, R.id.uf_notice, "field 'ufNotice'", UniformFillLayer.class);
    target.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
    // findRequiredView throws if the id is absent, so the layout must contain every id bound here.
    // The description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ha_search_music, "field 'haSearchMusic' and method 'onClickView'");
    target.haSearchMusic = Utils.castView(view, R.id.ha_search_music, "field 'haSearchMusic'", HeadAction.class);
    viewSearchMusic = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // press reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
    target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
    // allAdd is stored as a plain View, so unlike the search action no cast step follows the
    // lookup.
    view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'onClickView'");
    target.allAdd = view;
    viewAddAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", MZBannerView.class);
    target.ivBgView = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBgView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target into a local lets the field be nulled first, so the method can still
    // clear the fragment's views while the field already signals that the bindings are gone.
    MusicBannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fsmContent = null;
    target.upBar = null;
    target.ufNotice = null;
    target.mTopicBar = null;
    target.haSearchMusic = null;
    target.cbMusic = null;
    target.pvLoading = null;
    target.allAdd = null;
    target.bannerView = null;
    target.ivBgView = null;

    // Listeners are removed through the saved views, because the matching fragment fields were
    // nulled above.
    viewSearchMusic.setOnClickListener(null);
    viewSearchMusic = null;
    viewAddAll.setOnClickListener(null);
    viewAddAll = null;
  }
}
