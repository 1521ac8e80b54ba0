/*
 * Abstract base for platform controllers of the karaoke player. It supplies default hooks that
 * subclasses override: init, page start/end, lifecycle and capability flags. It builds the
 * fullscreen and menu control lists from parallel resource arrays, filtered by isControlVisible
 * against ConfigManager switches, and handles audio track selection and the effect dialog. It
 * seeds the home EPG cache and the image cache from bundled files. The constructor registers the
 * instance with EventBus, so EventLittleFlag events refresh whichever player views were set.
 * isRecorderValid is only updated in buildFullscreenControls, so the recorder control stays hidden
 * until that method has run at least once.
 */
package cn.calnovo.karaoke.box.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.ServerUrls;
import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.dialog.effect.EffectDialog;
import cn.calnovo.karaoke.box.dialog.effect.EffectDialogFragment;
import cn.calnovo.karaoke.box.model.event.EventLittleFlag;
import cn.calnovo.karaoke.box.model.lang.PlayerControlBean;
import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.player.advise.SingleTrack;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.player.view.PlayerActiveViewBase;
import cn.calnovo.karaoke.box.utils.ConfigManager;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.usb.MicController;
import cn.calnovo.karaoke.box.view.PlayerWindow;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.EasyHttp;

import lib.log.core.Logger;
import lib.base.core.util.IoUtils;
import common.sdk.core.utils.ResourceUtils;
import common.sdk.core.utils.image.ImageCacheManager;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.core.IjkVideoView;

/**
 * 播放器基础控制类
 *
 */
public abstract class PlayerBaseController {

	/**
	 * Both view references may be null until set; eventLittleFlag checks each one before use.
	 */
	protected PlayerActiveViewBase activeView;
	protected PlayerWindow playerWindow;
	private String songName;
	private String coverUrl;
	private String artist;
	private String videoUrl;
	private String lyric;
	private boolean paused;
	private String dataUrl;
	/**
	 * These three UI flags start true and change only through their setters.
	 */
	protected boolean controlsEnabled = true;
	protected boolean menuVisible = true;
	protected boolean fullscreen = true;
	/**
	 * Written only by buildFullscreenControls from device availability, and read by
	 * isControlVisible for the recorder title.
	 */
	private boolean isRecorderValid = false;

	public Observable<KaraokeData> getDownloadInfo(String uuid){
		return BoxApi.getInstance().getApi().getMusicUrl(uuid);
	}

	public PlayerBaseController(){
		// Registration needs at least one @Subscribe method, which eventLittleFlag supplies;
		// without it EventBus would throw here. Every subclass instance receives events from the
		// moment it is built.
		EventBus.getDefault().register(this);
	}
	/***
	 * 解析传入的data参数
	 */
	public String parseIntentData(Intent data){
		// Precondition: data is non-null. A deep link with scheme calnovo and the expected host
		// takes its "data" query parameter. Any other intent falls back to the "data" extra.
		// Returns null when neither is present.
		Uri in = data.getData();
		String url = null;
		if (in != null  && "calnovo".equals(data.getScheme()) && "karaoke.box.example".equals(in.getHost())){
			for (String name : in.getQueryParameterNames() ){
				// The query is read for the name "data", so its first value is the one returned.
				if ("data".equals(name)){
					url = in.getQueryParameter(name);
				}
			}
		}else{
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey("data")) {
				// If the extra exists but is not a String, getString returns null.
				url = bundle.getString("data");
			}
		}
		return url;
	}
	/**
	 * 执行平台的初始化方法
	 */
	public void onInit(){
	}

	/**
	 * 初始化引擎
	 * @param ctx
	 */
	public void initEngine(Context ctx) {
		// Subclasses that override this call super, so the microphone controller is always
		// initialised first.
		MicController.getInstance().init(ctx);
	}

	/**
	 * 判断当前行业是否支持数据源的匹配
	 */
	public boolean isSupported(Context ctx){
		return false;
	}

	/**
	 * 结束当前页面
	 */
	public void onPageEnd(Context ctx, Class clazz){
	}

	/**
	 * 当前版本应用的EPG模型
	 */
	public int getLayoutType(){
		return 1;
	}

	public int getScreenType(){
		return 2;
	}

	/**
	 * 缓存中没有首页数据时,从assets加载本地EPG数据并写入缓存
	 *
	 * @param ctx
	 *            上下文
	 * @param fileName
	 *            assets/epg下的文件名
	 */
	protected void loadEpgData(Context ctx, String fileName) {
		// Seeds the cache only when the home/indexV2 key is absent, so cached home data already
		// there is never overwritten.
		String cacheKey = BoxApi.getInstance().buildCacheKey("home/indexV2",null,null);
		if (!EasyHttp.getRxCache().getCacheCore().containsKey(cacheKey)){
			String path = "epg"+File.separator + fileName;
			InputStream is = null;
			List<EpgPage> epgPages = null;
			try {
				is = ctx.getAssets().open(path);
				// An IOException from open or read is printed and leaves epgPages null, so nothing
				// is saved. A malformed JSON file throws out of this method, because only
				// IOException is caught.
				epgPages = JSON.parseArray(IoUtils.readString(is), EpgPage.class);
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				IoUtils.closeQuietly(is);
			}

			if (epgPages != null){
				EasyHttp.getRxCache().getCacheCore().save(cacheKey,epgPages);
			}
		}
	}

	/**
	 * 启动页面时执行方法
	 *
	 * @param ctx
	 *            上下文
	 * @param clazz
	 *            当前Activity或Fragment类
	 */
	public void onPageStart(Context ctx, Class clazz) {

	}

	/**
	 * 额外添加的控制项
	 */
	public List<PlayerControlBean> getExtraControls(){
		// Null means no extra controls; both list builders skip the addAll in that case.
		return null;
	}

	public boolean isPreferred() {
		return true;
	}

	/**
	 * 指定当前可用的视图
	 *
	 * @param activeView
	 *            当前可用的视图
	 */
	public void setActiveView(PlayerActiveViewBase activeView) {
		this.activeView = activeView;
	}

	/**
	 * 设置播放器窗口
	 *
	 * @param playerWindow
	 *            播放器窗口
	 */
	public void setPlayerWindow(PlayerWindow playerWindow) {
		this.playerWindow = playerWindow;
	}

	/**
	 * 设置播放器音量
	 *
	 * @param videoView
	 *            播放器
	 * @param left
	 *            左声道音量
	 * @param right
	 *            右声道音量
	 */
	public void setPlayerVolume(IjkVideoView videoView, float left, float right) {
		videoView.setVolume(left, right);
	}

	/**
	 * 声道开关
	 * @param philPlayer
	 * @param index
	 */
	public void selectAudioChannel(IjkVideoView philPlayer, int index) {
		// When track switching is off in ConfigManager the call does nothing; otherwise index goes
		// straight to the player as the audio track number.
		if(!ConfigManager.getInstance().isTrackSwitchEnabled()) {
			return;
		}
		philPlayer.selectAudioTrack(index);
	}

	/**
	 * 设置原唱伴唱状态
	 *
	 * @param track
	 *            声道状态
	 */
	public void applyTrack(IjkVideoView philPlayer, SingleTrack track) {
		if(!ConfigManager.getInstance().isTrackSwitchEnabled()) {
			return;
		}
		// LEFT selects track 0 and RIGHT track 1; any other constant leaves the track unchanged.
		switch (track) {
			case LEFT:
				philPlayer.selectAudioTrack(0);
				break;
			case RIGHT:
				philPlayer.selectAudioTrack(1);
				break;
		}
	}

	/**
	 * 获取采样率
	 */
	public int getSampleRate(){
		return 48000;
	}

	public int getAudioSource(){
		return MediaRecorder.AudioSource.MIC;
	}

	public int getChannelConfig(){
		return AudioFormat.CHANNEL_IN_STEREO;
	}

	public int getChannelCount(){
		// Must agree with getChannelConfig: CHANNEL_IN_STEREO means 2 channels.
		return 2;
	}

	/**
	 * 是否播放状态
	 *
	 * @param paused
	 *            播放状态
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * 控制台控件是否可见
	 *
	 * @param title
	 *            控制器标题
	 * @return 是否可见
	 */
	public boolean isControlVisible(int title) {
		// Each title is checked against its ConfigManager switch, and a paired title shares one
		// switch (original/accompaniment, pause/play, the two loop titles). Any title not listed
		// here is always visible.
		if (title == R.string.videoplay_controllay_yc || title == R.string.videoplay_controllay_bc) {
			if (!ConfigManager.getInstance().isTrackSwitchEnabled()){
				return false;
			}
		}
		if (title == R.string.videoplay_controllay_replay && !ConfigManager.getInstance().isReplayEnabled()) {
			return false;
		}
		if (title == R.string.videoplay_controllay_nextone && !ConfigManager.getInstance().isNextEnabled()) {
			return false;
		}
		if (title == R.string.videoplay_controllay_pause || title == R.string.videoplay_controllay_play) {
			if (!ConfigManager.getInstance().isPauseEnabled()) {
				return false;
			}
		}
		if (title == R.string.videoplay_controllay_pointed && !ConfigManager.getInstance().isOrderedListEnabled()) {
			return false;
		}
		if (title == R.string.videoplay_controllay_choosesong && !ConfigManager.getInstance().isChooseSongEnabled()) {
			return false;
		}
		if (title == R.string.videoplay_controllay_recile || title == R.string.videoplay_controllay_playcicle) {
			if (!ConfigManager.getInstance().isLoopEnabled()){
				return false;
			}
		}
		if (title == R.string.videoplay_controllay_recorder) {
			// The recorder needs both the config switch and a device found available during the
			// last buildFullscreenControls.
			if(!ConfigManager.getInstance().isRecorderEnabled() || !isRecorderValid){
				return false;
			}
		}
		if (title == R.string.videoplay_controllay_effect){
			// The effect control is hidden only when all three tests fail. For example, with the
			// base hasEffect() false it shows only if the effect module is ready or an effect
			// device is connected.
			if(!(hasEffect() && ConfigManager.getInstance().isEffectEnabled()) && !DeviceConnectionManager.getInstance().isEffectModuleReady() && !DeviceConnectionManager.getInstance().isEffectDeviceConnected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 点击效果时触发
	 */
	public boolean showEffectDialog(Context ctx, int type, StringBuffer destoryTag) {
		try {
			// Any other title, or a context that is not a BaseActivity, returns false, so the
			// caller handles the click itself.
			if (type == R.string.videoplay_controllay_effect && ctx instanceof BaseActivity) {
				UniversalDialog dialog = null;
				// With a device available and an effect device connected or the module ready, the
				// fragment dialog is used with a width computed from 1100 and zero padding.
				// Otherwise the plain dialog is shown at full width with padding computed from 20.
				if(DeviceConnectionManager.getInstance().isDeviceAvailable(ctx) && (DeviceConnectionManager.getInstance().isEffectDeviceConnected() || DeviceConnectionManager.getInstance().isEffectModuleReady())){
					UniversalDialog.Builder builder = new UniversalDialog.Builder(((BaseActivity) ctx).getSupportFragmentManager());
					builder.setContenter(new EffectDialogFragment());
					builder.setWidth(com.zhy.autolayout.e.b.c(1100));
					builder.setZeroPadding();
					dialog = builder.build();
				}else{
					UniversalDialog.Builder builder = new UniversalDialog.Builder(((BaseActivity) ctx).getSupportFragmentManager());
					builder.setContenter(new EffectDialog());
					builder.setPadding(com.zhy.autolayout.e.b.c(20));
					builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					dialog = builder.build();
				}
				dialog.showDialog();
				if(destoryTag != null){
					// The buffer works as an out-parameter telling the caller a dialog was shown.
					// It is appended to, not reset, so a reused buffer grows to "truetrue".
					destoryTag.append("true");
				}
				return true;
			}
		}catch (Exception e){
			// Any failure while building or showing the dialog is printed and reported as false.
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * 处理文本,默认原样返回
	 */
	public String normalizeText(String text){
		return text;
	}

	public void onStart(Context ctx) {
	}

	/***
	 * 释放缓存数据
	 */
	public void releaseCache() {
		MicController.getInstance().release();
	}

	public int getMaxTitles() {
		return 12;
	}

	/**
	 * 按渠道预加载EPG数据
	 */
	public void loadEpgByChannel(Context ctx) {
		// Switching on a String throws a NullPointerException if getChannel returns null.
		String channel = DeviceInfo.getInstance().getChannel();
		String epgPath = "epg.json";
		switch (channel){
			case "online_yigerui_official":
			case "online_baililian_official":
			case "online_taoxia_official":
			case "online_huiwei_official":
			case "online_tianpu_bdk70":
			case "online_tianpu_mk50":
			case "online_bsl_preset":
			case "online_jhz_preset":
				// The listed channels load this alternate file name from assets/epg; every other
				// channel uses epg.json.
				epgPath = "epg_loacl.json";
				break;
		}
		loadEpgData(ctx,epgPath);
	}

	/**
	 * 构建全屏控制项列表,原唱/伴唱按钮移到列表中间
	 * @return
	 */
	public List<PlayerControlBean> buildFullscreenControls(Context ctx){
		// Refreshed before the loop so that isControlVisible judges the recorder against the
		// current device state.
		isRecorderValid = DeviceConnectionManager.getInstance().isDeviceAvailable(ctx);
		List<PlayerControlBean> list = new ArrayList<>();
		Resources res = ctx.getResources();
		// Used only for its length. The other three arrays are read at the same indices, so they
		// need at least as many entries.
		int[] intimgs = res.getIntArray(R.array.control_title_fullscreen);
		TypedArray typestr = res.obtainTypedArray(R.array.control_title_fullscreen);
		TypedArray typestrS = res.obtainTypedArray(R.array.control_title_selected_fullscreen);
		TypedArray typeimg = res.obtainTypedArray(R.array.control_bg_fullscreen);
		TypedArray typeimgS = res.obtainTypedArray(R.array.control_bg_selected_fullscreen);
		int index = 0;
		for (int i = 0; i < intimgs.length; i++) {
			if (isControlVisible(typestr.getResourceId(i, (int) 0))){
				PlayerControlBean item = new PlayerControlBean(typeimg.getResourceId(i, (int) 0), typeimgS.getResourceId(i, (int) 0),
						typestr.getResourceId(i, (int) 0), typestrS.getResourceId(i, (int) 0));
				list.add(item);
				if (item.getTitle() == R.string.videoplay_controllay_yc || item.getTitle() == R.string.videoplay_controllay_bc){
					// Records where the original/accompaniment button landed; if both are visible
					// the later one wins. If neither is, index stays 0 and the first control is
					// moved instead.
					index = list.size() - 1;
				}
			}
		}
		List<PlayerControlBean> extraBeans = getExtraControls();
		if(extraBeans != null){
			list.addAll(extraBeans);
		}

		// Moves that button to the middle. Example: with 7 items and the button at 2, removal
		// leaves 6 and it is reinserted at 3, the centre of 7. An empty list makes remove(0) throw
		// IndexOutOfBoundsException.
		PlayerControlBean temp = list.remove(index);
		list.add(list.size()/2,temp);

		// Recycled only after the last read; a recycled TypedArray must not be used again.
		typestr.recycle();
		typestrS.recycle();
		typeimg.recycle();
		typeimgS.recycle();
		return list;
	}


	/**
	 * Same filtering as buildFullscreenControls, but without moving any button and without
	 * refreshing isRecorderValid.
	 */
	public List<PlayerControlBean> buildMenuControls(Context ctx){
		List<PlayerControlBean> list = new ArrayList<>();
		Resources res = ctx.getResources();
		int[] intimgs = res.getIntArray(R.array.control_title_menu);
		TypedArray typestr = res.obtainTypedArray(R.array.control_title_menu);
		TypedArray typestrS = res.obtainTypedArray(R.array.control_title_selected_menu);
		TypedArray typeimg = res.obtainTypedArray(R.array.control_bg_menu);
		TypedArray typeimgS = res.obtainTypedArray(R.array.control_bg_selected_menu);
		for (int i = 0; i < intimgs.length; i++) {
			if (isControlVisible(typestr.getResourceId(i, (int) 0))){
				PlayerControlBean item = new PlayerControlBean(typeimg.getResourceId(i, (int) 0), typeimgS.getResourceId(i, (int) 0),
						typestr.getResourceId(i, (int) 0), typestrS.getResourceId(i, (int) 0));
				list.add(item);

				if (item.getTitle() == R.string.videoplay_controllay_yc){
				}else {
					item.getTitle();
				}
			}
		}
		List<PlayerControlBean> extraBeans = getExtraControls();
		if(extraBeans != null){
			list.addAll(extraBeans);
		}
		typestr.recycle();
		typestrS.recycle();
		typeimg.recycle();
		typeimgS.recycle();
		return list;
	}

	public void onResume() {

	}

	public void onCreate(Context ctx) {

	}

	public void onDestroy(Context ctx) {

	}

	/**
	 * 判断插件是否可用
	 * @return
     */
	public boolean isPlayable() {
		return true;
	}

	/**
	 * 判断插件对应的点歌系统是否被锁定
	 * @return
	 */
	public boolean isLocked(){
		return false;
	}


	/**
	 * 是否支持音效
	 * @return
	 */
	public boolean hasEffect() {
		// The base answer makes the effect control depend only on the effect module or device in
		// isControlVisible.
		return false;
	}

    /**
	 * 是否允许切换声道
	 * @return
	 */
	public boolean isTrackSwitchable() {
		// MiStatController overrides this to read the ConfigManager switch.
		return false;
	}

	public boolean isKaraokeMode(){
		return false;
	}

	public void setControlsEnabled(boolean enable) {
		this.controlsEnabled = enable;
	}

	public boolean getControlsEnabled() {
		return controlsEnabled;
	}

	public void setMenuVisible(boolean visible) {
		this.menuVisible = visible;
	}

	public boolean isMenuVisible() {
		return menuVisible;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public boolean isPaused() {
		return paused;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public String getSongName() {
		return this.songName;
	}

	public String getCoverUrl(){
		return coverUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getLyric() {
		return lyric;
	}

	public String getArtist() {
		return artist;
	}

	/**
	 * 接收EventLittleFlag事件时刷新控制视图
	 */
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void eventLittleFlag(EventLittleFlag flag){
		// MAIN_ORDERED delivers on the main thread and queues the call even when it is posted from
		// the main thread, so the views are touched only there.
		if (activeView != null){
			activeView.refreshControls();
		}
		if (playerWindow != null){
			playerWindow.refreshControls();
		}
	}

	/**
	 * 重置播放状态
	 */
	public void resetPlayback(Context ctx){
		// Restores playback speed and then resets the device connection and microphone state, in
		// that order.
		PlayController.getInstance().setSpeed(100f);
		DeviceConnectionManager.getInstance().reset();
		MicController.getInstance().reset();
	}

	/**
	 * DongleScanner reports a matching USB dongle plugged in or gone
	 */
	public void onDongleConnected(Context ctx){
		DeviceConnectionManager.getInstance().useDongle();
	}

	public void onDongleDisconnected(Context ctx){
		DeviceConnectionManager.getInstance().releaseDongle();
	}

	public void resumeIfReady(Context ctx){
		// Resumes only when the connection is suspended and the microphone is both initialised and
		// connected; otherwise nothing happens.
		if (DeviceConnectionManager.getInstance().isSuspended()
				&&MicController.getInstance().isInitialized()
				&&MicController.getInstance().isConnected()){
			DeviceConnectionManager.getInstance().resume();
		}
	}

	/**
	 * 缓存标记不一致时,清空图片缓存并将raw中的图片预置到缓存
	 */
	public void cacheRawImages(Context ctx) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// The tag holds the app version, so a new version no longer matches the stored tag and
			// the images are cached again.
			String checkTag = "IMAGE_CACHE_FLAG" +
					DeviceInfo.getInstance().getVersion() + ":" +
					7;
			try {
				// A missing file leaves fis null, which forces the rebuild below.
				fis = ctx.openFileInput("glide.config");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A stored tag equal to checkTag means the cache is current and nothing is done.
			if(fis != null && checkTag.equals(IoUtils.readString(fis))){

			}else{
				// Glide requires disk-cache clearing off the main thread; on the main thread it
				// throws, the outer catch logs it, and no images or tag are written.
				Glide.get(ctx).clearDiskCache();

				// Reflects over the raw class of cn.calnovo.karaoke.box, treating each public
				// static final field as a raw resource whose id is looked up by field name in the
				// application's package.
				Class raw = cn.calnovo.karaoke.box.R.raw.class;
				Field[] fields = raw.getFields();
				for (int i = 0; i < fields.length; i++) {
					try{
						int fieldMod = fields[i].getModifiers();
						if ((Modifier.isPublic(fieldMod)) && Modifier.isStatic(fieldMod) && Modifier.isFinal(fieldMod)) {
							// Each raw file is cached under preEpgDownloadUrl + name + ".png". A
							// failure for one field is logged and the loop goes on to the next.
							ImageCacheManager.getInstance().cacheImage(ctx.getApplicationContext(), ServerUrls.preEpgDownloadUrl+fields[i].getName()+".png",ctx.getResources().openRawResource(ResourceUtils.getIdentifier(ctx.getApplicationContext(), ctx.getApplicationContext().getPackageName(), fields[i].getName(), "raw")));
						}
					}catch (Exception e){
						Logger.log("IMAGE_CACHE_FLAG" + ":" +e.toString());
						e.printStackTrace();
					}
				}

				// The tag is written only after the loop, so an earlier exception leaves the old
				// file in place and the next call tries again.
				fos = ctx.openFileOutput("glide.config", Context.MODE_PRIVATE);
				IoUtils.writeString(fos, checkTag);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("IMAGE_CACHE_FLAG" + "-->Exception:" +e.toString());
		}finally {
			// Both streams are closed on every path, whether the cache was rebuilt or not.
			IoUtils.closeQuietly(fis);
			IoUtils.closeQuietly(fos);
		}
	}
}
