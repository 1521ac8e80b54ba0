/*
 * Hides the pause advert when playback starts and, when it stops, shows it in the active view's
 * advert container if that container exists.
 */
package cn.calnovo.karaoke.box.fragment;

import cn.braletor.sdk.advert.CIBNAd;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;

public class MediaViewFragment extends MediaViewFragmentBase {

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        super.onPlayStateChanged(isPlaying);
        if (isPlaying) {
            CIBNAd.hidePauseAd();
        } else {
            if (activeView.getRltAdContent() != null) {
                CIBNAd.showPauseAd(activeView.getRltAdContent(), "YOUR_PAUSE_AD_ID");
            }
        }
    }
}
