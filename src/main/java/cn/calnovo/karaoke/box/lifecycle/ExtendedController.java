package cn.calnovo.karaoke.box.lifecycle;

import cn.braletor.terminalsdk.bean.PlayerClientBean;
import cn.braletor.terminalsdk.player.PlayerClient;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.xiaomi.R;

import lib.base.core.util.StringUtils;

import java.util.LinkedHashMap;

/**
 * 播放数据上报插件
 *
 */
public class ExtendedController extends UmengDelegate {

	/**
	 * Returns a drawable resource id.
	 */
	public int getLicenseLogoRes(){
		return R.drawable.maintitle_licenselogo;
	}

	public boolean hasLicense() {
		return false;
	}

	/**
	 * Forwards listed tracking dots to PlayerClient, and other dots are ignored. Positions and
	 * lengths come as int or long; a missing one throws. The exception is printed and the event is
	 * dropped.
	 */
	public void reportTrack(TrackDot dot, LinkedHashMap<TrackConst, Object> data) {
		try {
			switch (dot) {
				case play_create:
					PlayerClientBean bean = new PlayerClientBean();
					// The program id fills both vid and sid.
					bean.setVid((String) data.get(TrackConst.programID));
					bean.setSid((String) data.get(TrackConst.programID));
					bean.setVname((String) data.get(TrackConst.programName));
					bean.setVideoKind(1);
					bean.setVideoType("卡拉OK");
					bean.setCategory(0);
					PlayerClient.getInstance().setVideoDisc(bean);
					break;
				case play_error:
					PlayerClient.getInstance().setErrorLogCatch(String.valueOf(data.get(TrackConst.playErrorCode)), String.valueOf(data.get(TrackConst.playErrorMsg)), ((Number) data.get(TrackConst.location)).longValue());
					break;
				case play_end:
					// Play end reports destroy before completion, both at the same position.
					PlayerClient.getInstance().onPlayerDestroy(((Number) data.get(TrackConst.location)).longValue());
					PlayerClient.getInstance().setOnCompletion(((Number) data.get(TrackConst.location)).longValue());
					break;
				case play_vod_prepare:
					PlayerClient.getInstance().setOnPrepared(((Number) data.get(TrackConst.movieLength)).longValue());
					break;
				case play_buffering_start:
					// 701 and 702 match MediaPlayer's buffering start and end info codes.
					PlayerClient.getInstance().setOnInfo(701);
					break;
				case play_buffering_end:
					PlayerClient.getInstance().setOnInfo(702);
					break;
				case play_start:
					PlayerClient.getInstance().start();
					break;
				case play_pause_start:
					PlayerClient.getInstance().pause();
					break;
				case action_app_close:
					PlayerClient.getInstance().onPlayerDestroy(((Number) data.get(TrackConst.location)).longValue());
					break;
				case play_time_tick:
					PlayerClient.getInstance().setTimeTick(((Number) data.get(TrackConst.location)).longValue());
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getDataUrl() {
		// Falls back to a fixed allocation URL when no data URL has been set; the system property
		// push.server (scheme://host:port), when set, replaces its host.
		String dataUrl = super.getDataUrl();
		if(StringUtils.isEmpty((CharSequence) dataUrl)){
			return System.getProperty("push.server", "http://push.ott-service.example") + "/alloc/get";
		}else{
			return dataUrl;
		}
	}
}
