/*
 * Connects a MusicSearchMixFragment to its inflated layout. The constructor finds each required
 * view by id under source, casts it to the field's type and stores it on the fragment. It then
 * routes checked changes from the two search radio buttons to the fragment's onCheckedChanged.
 * unbind undoes all of this: it nulls every bound field and removes both listeners. Calling unbind
 * a second time throws, because the target reference is cleared first.
 */
package cn.calnovo.karaoke.box.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.karaoke.box.view.BombGridView;
import cn.calnovo.karaoke.box.view.LineBreakLayout;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.ScrollableViewPager;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

public class MusicSearchMixFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose fields this binding filled. unbind sets it to null, and that null is how a
     * second unbind is detected.
     */
    private MusicSearchMixFragment target;

    /**
     * The two radio buttons are kept only so unbind can remove the checked-change listeners that
     * the constructor installs.
     */
    private View searchMusicButton;

    private View searchSingerButton;

    @UiThread
    public MusicSearchMixFragment_ViewBinding(final MusicSearchMixFragment target, View source) {
        this.target = target;
        // Each lookup finds the view by id under source and casts it to the field type.
        // Butterknife raises an IllegalStateException quoting the description string when a
        // required id is missing or has the wrong type.
        target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.fragment_keyboard, "field 'mKeyboardView'", KeyboardView.class);
        target.ufNotice = Utils.findRequiredViewAsType(source, R.id.uf_notice, "field 'ufNotice'", UniformFillLayer.class);
        target.ufNoNetwork = Utils.findRequiredViewAsType(source, R.id.uf_no_network, "field 'ufNoNetwork'", UniformFillLayer.class);
        target.rlContentLayout = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContentLayout'");
        target.haPlayList = Utils.findRequiredViewAsType(source, R.id.ha_play_list, "field 'haPlayList'", HeadAction.class);
        target.mTopicBar = Utils.findRequiredViewAsType(source, R.id.tb_bar, "field 'mTopicBar'", TopicBar.class);
        target.cbMusic = Utils.findRequiredViewAsType(source, R.id.cb_music, "field 'cbMusic'", CoverBox.class);
        target.pvLoading = Utils.findRequiredViewAsType(source, R.id.pv_loading, "field 'pvLoading'", ProgressView.class);
        target.categoryGroup = Utils.findRequiredViewAsType(source, R.id.rg_category, "field 'categoryGroup'", RadioGroup.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ScrollableViewPager.class);
        target.recommendMusic = Utils.findRequiredView(source, R.id.layout_empty_recommend_music, "field 'recommendMusic'");
        target.breakLayout = Utils.findRequiredViewAsType(source, R.id.lbl_label, "field 'breakLayout'", LineBreakLayout.class);
        target.recommendSinger = Utils.findRequiredView(source, R.id.layout_empty_recommend_singer, "field 'recommendSinger'");
        target.recommendSingerGridView = Utils.findRequiredViewAsType(source, R.id.recommend_actors_grid_view, "field 'recommendSingerGridView'", BombGridView.class);
        View view;
        // This lookup feeds a listener rather than a field, so the description names the method
        // for Butterknife's error message.
        view = Utils.findRequiredView(source, R.id.rb_search_music, "method 'onCheckedChanged'");
        searchMusicButton = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Both buttons forward to the same fragment method after a cast to RadioButton, so
                // the fragment must tell them apart by the button passed in. A CompoundButton
                // reports both gaining and losing its check, so one switch in the group can arrive
                // as two calls.
                target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class), isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_search_singer, "method 'onCheckedChanged'");
        searchSingerButton = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class), isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicSearchMixFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before anything else, so a repeated unbind hits the exception above instead
            // of touching views that are already nulled.
            this.target = null;
            target.mKeyboardView = null;
            target.ufNotice = null;
            target.ufNoNetwork = null;
            target.rlContentLayout = null;
            target.haPlayList = null;
            target.mTopicBar = null;
            target.cbMusic = null;
            target.pvLoading = null;
            target.categoryGroup = null;
            target.viewPager = null;
            target.recommendMusic = null;
            target.breakLayout = null;
            target.recommendSinger = null;
            target.recommendSingerGridView = null;
            ((CompoundButton) searchMusicButton).setOnCheckedChangeListener(null);
            // The listener is detached before the button reference is dropped, so the view no
            // longer holds the fragment through the anonymous callback.
            searchMusicButton = null;
            ((CompoundButton) searchSingerButton).setOnCheckedChangeListener(null);
            searchSingerButton = null;
        }
    }
}
