/*
 * Binds the fragment's annotated view fields to views found by id under a given root view, and
 * forwards clicks on the search action and the add-all button to the fragment's onClickView. The
 * constructor fills every field and sets the two click listeners. unbind undoes this by nulling
 * the fields and removing the listeners, and it can succeed only once per binding.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

public class MusicIntroduceFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    private MusicIntroduceFragment target;
    /**
     * The two clickable views are kept so unbind can remove their listeners after the fragment's
     * fields are nulled.
     */
    private View viewSearchMusic;
    private View viewAddAll;

    @UiThread
    public MusicIntroduceFragment_ViewBinding(final MusicIntroduceFragment musicIntroduceFragment, View source) {
        this.target = musicIntroduceFragment;
        // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
        // names the field in that error.
        musicIntroduceFragment.fsmContent = Utils.findRequiredViewAsType(source, R.id.fsm_content, "field 'fsmContent'", FocusStateMultiColumnView.class);
        musicIntroduceFragment.upBar = Utils.findRequiredViewAsType(source, R.id.up_bar, "field 'upBar'", UniformPageBar.class);
        musicIntroduceFragment.ufNotice = Utils.findRequiredViewAsType(source, R.id.uf_notice, "field 'ufNotice'", UniformFillLayer.class);
        musicIntroduceFragment.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
        // The search view is found as a plain View first, so one reference serves the field, the
        // listener and unbind.
        View view = Utils.findRequiredView(source, R.id.ha_search_music, "field 'haSearchMusic' and method 'onClickView'");
        musicIntroduceFragment.haSearchMusic = Utils.castView(view, R.id.ha_search_music, "field 'haSearchMusic'", HeadAction.class);
        this.viewSearchMusic = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, then passes the clicked view to onClickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                musicIntroduceFragment.onClickView(source2);
            }
        });
        musicIntroduceFragment.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
        musicIntroduceFragment.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_add_all, "field 'allAdd' and method 'onClickView'");
        // The add-all field is typed as a plain View, so no cast is needed.
        musicIntroduceFragment.allAdd = view2;
        this.viewAddAll = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                musicIntroduceFragment.onClickView(source2);
            }
        });
        musicIntroduceFragment.ivIntroduce = Utils.findRequiredViewAsType(source, R.id.iv_introduce, "field 'ivIntroduce'", ImageView.class);
        musicIntroduceFragment.tvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
        musicIntroduceFragment.ivBgView = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBgView'", ImageView.class);
        musicIntroduceFragment.layoutRecommend = Utils.findRequiredView(source, R.id.layout_recommend, "field 'layoutRecommend'");
        musicIntroduceFragment.layoutIntroduce = Utils.findRequiredView(source, R.id.ll_introduce, "field 'layoutIntroduce'");
        musicIntroduceFragment.lvRecommend = Utils.findRequiredViewAsType(source, R.id.lv_recommend, "field 'lvRecommend'", WheelFocusListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicIntroduceFragment musicIntroduceFragment = this.target;
        if (musicIntroduceFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second call to unbind throw.
        this.target = null;
        musicIntroduceFragment.fsmContent = null;
        musicIntroduceFragment.upBar = null;
        musicIntroduceFragment.ufNotice = null;
        musicIntroduceFragment.mTopicBar = null;
        musicIntroduceFragment.haSearchMusic = null;
        musicIntroduceFragment.cbMusic = null;
        musicIntroduceFragment.pvLoading = null;
        musicIntroduceFragment.allAdd = null;
        musicIntroduceFragment.ivIntroduce = null;
        musicIntroduceFragment.tvIntroduce = null;
        musicIntroduceFragment.ivBgView = null;
        musicIntroduceFragment.layoutRecommend = null;
        musicIntroduceFragment.layoutIntroduce = null;
        musicIntroduceFragment.lvRecommend = null;
        // Removing the listeners drops their references to the fragment.
        this.viewSearchMusic.setOnClickListener(null);
        this.viewSearchMusic = null;
        this.viewAddAll.setOnClickListener(null);
        this.viewAddAll = null;
    }
}
