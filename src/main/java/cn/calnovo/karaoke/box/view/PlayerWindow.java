/*
 * Shows a media preview area above a single row of control buttons whose set comes from
 * MiStatController, and turns interaction into playback commands. Clicking the preview opens
 * PlayerFragment in MainActivity and hides this window. A grid click is first offered to the
 * controller's effect dialog; otherwise it is posted on EventBus as an EventKeyFunction code
 * chosen by the control's title resource. In the other direction, track, cycle mode, favourite and
 * play state are pushed into the matching button, found by searching the grid children for a tag
 * equal to a title string resource id. The constructor inflates the layout, fills the grid and
 * registers with the controller, in that order.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.adapter.PlayerControlAdapter;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.lifecycle.PlayerBaseController;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.lang.PlayerControlBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.e.b;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayerWindow extends AutoLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mediaView;
    private FocusStateMultiColumnView controlGrid;
    private LinearLayout rootLayout;
    /**
     * Grid data in column order; the position given to onItemClick indexes it directly.
     */
    private List<PlayerControlBean> controls;
    /**
     * Set in the constructor, so onItemClick can rely on it being non-null.
     */
    private PlayerBaseController controlListener;

    public PlayerWindow(Context context) {
        this(context, null);
    }

    public PlayerWindow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        refreshControls();
        registerListener();
    }

    /**
     * Stores the MiStatController singleton as the click listener and hands it this window in the
     * same step.
     */
    private void registerListener() {
         (controlListener = MiStatController.getInstance()).setPlayerWindow(this);
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_window,this);
        mediaView = findViewById(R.id.activity_main_player_media);
        controlGrid = (FocusStateMultiColumnView) findViewById(R.id.activity_main_player_media_control);
        rootLayout =(LinearLayout) findViewById(R.id.view_player_window_root);
        mediaView.setOnClickListener(this);
        controlGrid.setOnItemClickListener(this);
    }

    private void centerLayout(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        // Width is one icon per control, plus spacing between them, plus one extra icon width. For
        // example, 6 controls at 150 with 20 spacing give 900 + 100 + 150 = 1150, which the next
        // line raises to 1200.
        int w = controls.size() * getResources().getDimensionPixelSize(R.dimen.fragment_videoplay_contorlicon_width)
                + (controls.size() - 1) * getResources().getDimensionPixelSize(R.dimen.fragment_videoplay_contorlicon_item_spacing)
                + getResources().getDimensionPixelSize(R.dimen.fragment_videoplay_contorlicon_width);
        w = w >= 1200 ? w : 1200;
        // Then capped at the value from com.zhy.autolayout.d.a.g().c(), so the difference passed
        // to b.c() is never negative.
        w = w > com.zhy.autolayout.d.a.g().c() ? com.zhy.autolayout.d.a.g().c() : w;

        // Left and right margins split the leftover equally, centring the row.
        params.rightMargin = params.leftMargin = b.c(com.zhy.autolayout.d.a.g().c() - w) / 2;
        rootLayout.setLayoutParams(params);
    }

    public void refreshControls() {
        // Rebuilt on every call, replacing the list that onItemClick indexes.
        controls = MiStatController.getInstance().buildMenuControls(getContext());

        PlayerControlAdapter adapter = new PlayerControlAdapter(
                getContext(), controls);
        // One column per control keeps all buttons in a single row.
        controlGrid.setNumColumns(controls.size());
        controlGrid.setAdapter(adapter);
        // Refreshes the favourite button and recomputes the margins for the new control count.
        updateStarState();
        centerLayout();
    }

    protected void setControlState(int titleResId, boolean isSelected) {
        updateControl(titleResId, isSelected, -1, null);
    }

    protected void updateControl(int titleResId, boolean isSelected,
                                 int icon, String title) {

        // Only children the grid has created are searched, so a control without a view is not
        // updated.
        for (int i = 0; i < controlGrid.getChildCount(); i++) {
            View view = controlGrid.getChildAt(i);

            View contentView = view
                    .findViewById(R.id.content_tag);
            Object tag = (Object) contentView.getTag();
            // A child without a tag ends the whole search, not just this child.
            if (tag == null)
                break;

            // Tags hold the title string resource id of each control.
            int intValue = ((Integer) tag).intValue();
            if (titleResId != intValue)
                continue;

            PlayerControlButton controlBtn = (PlayerControlButton) view
                    .findViewById(R.id.player_layout_item);
            if (controlBtn != null) {
                // An icon of -1 or an empty title means keep the current value. isSelected decides
                // whether a new value goes into the selected or the normal slot before
                // setCurrentState shows it.
                if (icon != -1) {
                    if (isSelected)
                        controlBtn.setIconSelected(icon);
                    else
                        controlBtn.setIcon(icon);
                }
                if (!TextUtils.isEmpty(title)) {
                    if (isSelected)
                        controlBtn.setTitleSelected(title);
                    else
                        controlBtn.setTitle(title);
                }
                controlBtn.setCurrentState(isSelected);
            }
            // Stops at the first matching control, so only one button is updated per call.
            break;
        }
    }

    /**
     * 修改伴原唱
     */
    public void updateTrackState(PlayTrack currentType) {
        // A null type is ignored, and any other value falls through the switch with no change.
        if (currentType == null)
            return;

        switch (currentType) {
            case ACCOMPANY:
                // Accompaniment shows the yc control in its selected state; original shows it in
                // its normal state.
                setControlState(R.string.videoplay_controllay_yc, true);
                break;

            case ORIGINAL:
                setControlState(R.string.videoplay_controllay_yc, false);
                break;
        }

    }

    /**
     * 修改循环模式
     */
    public void updateCycleMode() {
        PlayModel playModel = PlayController.getInstance().getPlayModel();
        if (playModel == null)
            return;
        String title;
        int icon;
        // All three modes update the same playcicle control. SINGLE stores its icon and title in
        // the selected slot and selects it, while ORDER and RECYCLE store theirs in the normal
        // slot and clear the selection.
        switch (playModel) {
            case SINGLE:
                icon = R.drawable.selecter_videoplay_onlyone;
                title = getResources().getString(R.string.videoplay_controllay_playonlyone);
                updateControl(R.string.videoplay_controllay_playcicle, true, icon, title);
                break;
            case ORDER:
                icon = R.drawable.selecter_videoplay_row;
                title = getResources().getString(R.string.videoplay_controllay_playcicle);
                updateControl(R.string.videoplay_controllay_playcicle, false, icon, title);
                break;
            case RECYCLE:
                icon = R.drawable.selecter_videoplay_recycle;
                title = getResources().getString(R.string.videoplay_controllay_play_recycle);
                updateControl(R.string.videoplay_controllay_playcicle, false, icon, title);
                break;

        }
    }

    /**
     * 是否收藏
     */
    public void updateStarState() {
        MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
        // No current song counts as not collected.
        boolean isCollected = currentMusic != null ? currentMusic.isCollected() : false;
        setControlState(R.string.videoplay_controllay_star, isCollected);
    }

    public int[] getMediaWindowLocation() {
        int[] location = new int[2];
        mediaView.getLocationOnScreen(location);
        // Adds the padding so the point is the top-left of the content area, in screen
        // coordinates.
        location[0] += mediaView.getPaddingLeft();
        location[1] += mediaView.getPaddingTop();
        return location;
    }

    public int[] getMediaWindowSize() {
        // Before the view is laid out, both values are 0 minus the padding.
        int w = mediaView.getWidth() - mediaView.getPaddingLeft() - mediaView.getPaddingRight();
        int h = mediaView.getHeight() - mediaView.getPaddingTop() - mediaView.getPaddingBottom();
        return new int[]{w, h};
    }

    public boolean getShowStatus() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Only the preview view is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.activity_main_player_media:
                try{
                    // Requires the host context to be MainActivity; otherwise the click does
                    // nothing, and any exception is printed and swallowed.
                    if (getContext() instanceof MainActivity){
                        ((MainActivity)getContext()).startPage(PlayerFragment.class);
                        // The fragment is started before this window hides and focus moves to the
                        // fragment.
                        setShowStatus(false);
                        ((MainActivity)getContext()).setFragmentFocus(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    public void setPlayerStauts(boolean isPlaying) {
        // Inverted: the play control is selected while isPlaying is false.
        setControlState(R.string.videoplay_controllay_play, !isPlaying);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A true result from showEffectDialog consumes the click, and no event is posted.
        if (controlListener.showEffectDialog(getContext(),controls.get(position).getTitle(),null))
            return;

        switch (controls.get(position).getTitle()) {
            case R.string.videoplay_controllay_yc:
            // yc and bc share one code, as do the two cycle titles and play and pause below;
            // titles with no case post nothing.
            case R.string.videoplay_controllay_bc:
                EventBus.getDefault().post(new EventKeyFunction(2));
                break;

            case R.string.videoplay_controllay_nextone:
                EventBus.getDefault().post(new EventKeyFunction(1));
                break;

            case R.string.videoplay_controllay_replay:
                EventBus.getDefault().post(new EventKeyFunction(10));
                break;

            case R.string.videoplay_controllay_star:
                MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
                // Posts 41 when the song is already collected and 40 otherwise; nothing is posted
                // without a current song.
                if (currentMusic != null){
                    if (currentMusic.isCollected())
                        EventBus.getDefault().post(new EventKeyFunction(41));
                    else
                        EventBus.getDefault().post(new EventKeyFunction(40));
                }
                break;

            case R.string.videoplay_controllay_playonlyone:
            case R.string.videoplay_controllay_playcicle:
                EventBus.getDefault().post(new EventKeyFunction(8));
                break;

            case R.string.videoplay_controllay_play:
            case R.string.videoplay_controllay_pause:
                EventBus.getDefault().post(new EventKeyFunction(5));
                break;
        }
    }

    public void setShowStatus(boolean isShow) {
        if (isShow) {
            bringToFront();
            setVisibility(View.VISIBLE);
            // Focus goes to the grid and its selection is reset to the first control, then focus
            // moves on to the preview, which ends up holding it.
            controlGrid.requestFocus();
            controlGrid.setSelection(0);
            mediaView.requestFocus();
            // Re-reads the favourite state each time the window is shown.
            updateStarState();
        } else {
            // GONE also drops the window out of its parent's layout.
            setVisibility(View.GONE);
        }
    }
}
