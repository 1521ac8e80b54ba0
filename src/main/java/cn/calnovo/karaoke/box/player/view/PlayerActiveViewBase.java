/*
 * Full-screen player overlay that inflates a layout with title, time texts, a seek bar, a bottom
 * control grid, a danmu view and a QR panel, and turns taps, flings, D-pad keys and grid clicks
 * into EventBus EventKeyFunction posts or PlayController calls. setChannelSet must be called
 * before loadControls, refreshControls or any item click, since those read channelSet to build the
 * control list and to offer effect dialogs. Three DelayTask timers hide the title, the control bar
 * and the QR panel after 15, 5 and 30 seconds, and are started again whenever those parts are
 * shown. setPlaybackProgress drives the time texts, the periodic QR and title display, and
 * end-of-song detection, which reports a play_end track and asks PlayController for the next
 * queued song. QR content and panel placement come from BoxApi through requestQrConfig, whose
 * result is kept in fields that showQrPanel reads.
 */
package cn.calnovo.karaoke.box.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import cn.calnovo.karaoke.box.adapter.PlayerControlAdapter;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.display.DisplayListener;
import cn.calnovo.karaoke.box.display.PresentationManager;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.lifecycle.PlayerBaseController;
import cn.calnovo.karaoke.box.model.event.EventDialog;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.lang.PlayerControlBean;
import cn.calnovo.karaoke.box.model.net.FullScreenQrBgBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.player.notice.PlayNoticeManager;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.Logger;
import cn.calnovo.karaoke.box.utils.QrCodeUtils;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.view.PlayerControlBar;
import cn.calnovo.karaoke.box.view.PlayerControlButton;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.calnovo.sdk.view.danmu.DanmuBean;
import com.calnovo.sdk.view.danmu.DanmuView;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import common.base.core.utils.DelayTask;
import common.base.core.util.NetworkUtils;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放控制类
 */
public abstract class PlayerActiveViewBase extends AutoFrameLayout implements AdapterView.OnItemClickListener, View.OnKeyListener
{
	/**
	 * Index of the yc/bc track item in controlBeans, set by findTrackPosition; setControlVisible
	 * selects it once when the bar is shown and then resets it to -1, which means no selection is
	 * pending.
	 */
	protected int trackItemPosition = -1;

	DanmuView danmuView;
	TextView titleView;
	TextView currentTimeView;
	TextView durationView;
	SeekBar seekBar;
	PlayerControlBar controlBar;
	FocusStateMultiColumnView bottomControl;
	AutoLinearLayout qrContainer;//二维码容器
	ImageView qrImage;

	//fixme 二维码相关
	private String qrCodeUrl;//fixme 二维码地址
	private String bgImageUrl;//fixme 二维码背景地址
	/**
	 * Last string turned into a QR bitmap; loadQrCode skips re-encoding for the same value and
	 * clears it when encoding or loading fails.
	 */
	private String qrContent;
	/**
	 * Last background URL handed to Glide; lets loadBgImage skip reloading the same URL, and is
	 * cleared when that load fails.
	 */
	private String bgImage;
	protected PlayerControlAdapter controlAdapter;
	protected List<PlayerControlBean> controlBeans;
	/**
	 * Builds the control list and may consume item clicks through effect dialogs; set by
	 * setChannelSet.
	 */
	private PlayerBaseController channelSet;

	private DelayTask hideTitleTimer;
	private DelayTask hideControlTimer;
	private DelayTask hideQrTimer;
	/**
	 * Latest server config for QR panel placement; null until requestQrConfig succeeds with data,
	 * and while null both loaders return false, so the panel stays hidden.
	 */
	private FullScreenQrBgBean bgConfig;
	/**
	 * Pending QR config request, disposed before a new one starts and when the view is detached.
	 */
	private Disposable requestDisposable;

	public PlayerActiveViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Views are looked up before the timers exist, so nothing in initViews may start a timer.
		initViews();
		initTimers();

	}

	/**
	 * Field initializers run after super(...) but before initViews, so getContext() is already
	 * available here.
	 */
	GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext().getApplicationContext(), new GestureDetector.OnGestureListener()
	{

		// Returning true claims the gesture so the later tap and fling callbacks are delivered.
		@Override
		public boolean onDown(MotionEvent motionEvent)
		{
			return true;
		}

		@Override
		public void onShowPress(MotionEvent motionEvent)
		{

		}

		// A tap hides the bar only when it is shown and not scrolling; in every other case it
		// shows the bar and starts its hide timer.
		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent)
		{
			if (controlBar != null)
			{
				if (controlBar.isBarShown() && !controlBar.isScrolling())
				{
					setControlVisible(false);
				} else
				{
					setControlVisible(true);
				}
			}
			return true;

		}

		@Override
		public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent motionEvent)
		{

		}

		// Horizontal travel over 100 px is checked before vertical, so a diagonal fling 150 px
		// left and 150 px up counts as a left swipe; travel of 100 px or less on both axes returns
		// false.
		@Override
		public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1)
		{
			if (motionEvent.getX() - motionEvent1.getX() > 100)
			{
				//左滑常规
				setControlVisible(false);
				EventBus.getDefault().post(new EventKeyFunction(16));
				return true;
			} else if (motionEvent1.getX() - motionEvent.getX() > 100)
			{
				//右滑常规
				setControlVisible(false);
				EventBus.getDefault().post(new EventKeyFunction(9));
				return true;
			} else if (motionEvent.getY() - motionEvent1.getY() > 100)
			{
				//上滑
				setControlVisible(true);
				return true;
			} else if (motionEvent1.getY() - motionEvent.getY() > 100)
			{
				//下滑
				setControlVisible(false);
				return true;
			}
			return false;

		}
	});

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch goes to the gesture detector; its result decides whether this view keeps the
		// rest of the event stream.
		return gestureDetector.onTouchEvent(event);
	}

	public void setActiveInnerViewVisibility(boolean visibility)
	{
		setControlVisible(visibility);
	}


	/**
	 * Every id looked up here must exist in the layout from getLayoutRes, since several fields are
	 * dereferenced later without null checks.
	 */
	protected void initViews()
	{
		LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
		this.controlBar = this.findViewById(R.id.player_layout_control_bar);
		this.currentTimeView = this.findViewById(R.id.player_layout_text_current);
		this.seekBar = this.findViewById(R.id.player_videoplay_seekbar);
		this.durationView = this.findViewById(R.id.player_layout_text_duration);
		this.bottomControl = this.findViewById(R.id.player_layout_bottom_control);
		this.titleView = this.findViewById(R.id.fragment_videotitle_title);
		this.qrContainer = this.findViewById(R.id.ll_qr_content);
		this.qrImage = findViewById(R.id.iv_qr_music);
		this.danmuView = this.findViewById(R.id.player_danmu);
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only user drags reach setPitch with the raw progress value; setProgress calls
				// from setPlaybackProgress arrive with fromUser false and are ignored.
				if (fromUser)
				{
					PlayController.getInstance().setPitch(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});
	}

	/**
	 * Position and duration are in milliseconds; max is at least 1 so the percent division never
	 * divides by zero.
	 */
	public void setPlaybackProgress(int position, int duration)
	{
		if (this.seekBar != null)
		{
			int progress = 0;
			int max = duration > 1 ? duration : 1;
			// Below 1000 ms the percent stays 0 and the QR panel and title are shown on every
			// call. Example: position 90000 with duration 180000 gives 9000000 / 180000 = 50, so
			// they are shown again, and on every update whose integer percent is still 50.
			if (position >= 1000)
			{
				progress = ((position * 100) / max);
			}
			if (position < 1000 || progress == 50 || progress == 90)
			{
				//开头及进度 50%、90% 处显示二维码和标题
				boolean show = !TextUtils.isEmpty(qrCodeUrl) && !TextUtils.isEmpty(bgImageUrl);
				showQrPanel(show, false);
				setTitleVisible(true);
			}
			this.seekBar.setProgress(position);
			this.seekBar.setMax(max);
			this.updateProgressText(position, max);
		}
	}

	protected void setItemSelected(int tag, boolean flag)
	{
		updateItem(tag, flag, -1, null);
	}

	/**
	 * Walks the grid's child views, comparing tag against the Integer tag on each child's
	 * content_tag view; callers pass string resource ids as tags. The first child without a tag
	 * stops the whole search. icon -1 and an empty title leave icon and title unchanged, so
	 * setItemSelected only flips the selected state.
	 */
	protected void updateItem(int tag, boolean flag, int icon, String title)
	{
		for (int index = 0; index < bottomControl.getChildCount(); ++index)
		{
			View view = bottomControl.getChildAt(index);
			View tagView = view.findViewById(R.id.content_tag);
			Object tagValue = tagView.getTag();
			if (tagValue == null)
			{
				return;
			}
			int currentTag = (int) tagValue;
			if (tag == currentTag)
			{
				PlayerControlButton controlButton = view.findViewById(R.id.player_layout_item);
				if (controlButton != null)
				{
					if(icon!=-1){
						if (flag)
						{
							controlButton.setIconSelected(icon);
						} else
						{
							controlButton.setIcon(icon);
						}
					}
					if (!TextUtils.isEmpty(title))
					{
						if (flag)
						{
							controlButton.setTitleSelected(title);
						} else
						{
							controlButton.setTitle(title);
						}
					}
					controlButton.setCurrentState(flag);
				}
				break;
			}
		}
	}

	/**
	 * ACCOMPANY marks the yc item selected and ORIGINAL clears it; null or any other track changes
	 * nothing.
	 */
	public void setTrack(PlayTrack track)
	{
		if (track != null)
		{
			switch (track)
			{
				case ACCOMPANY:
					setItemSelected(R.string.videoplay_controllay_yc, true);
					break;
				case ORIGINAL:
					setItemSelected(R.string.videoplay_controllay_yc, false);
					break;
			}
		}
	}

	public void addDanmu(DanmuBean danmu)
	{
		// danmuView is not null-checked, so the layout must contain player_danmu.
		danmuView.addDanmu(danmu);
	}


	/**
	 * Posted to the control bar's queue so the item change runs on the view's UI thread; the play
	 * item is selected when playing is false.
	 */
	public void setPlayState(final boolean playing)
	{
		if (this.controlBar != null)
		{
			this.controlBar.post(new Runnable()
			{
				@Override
				public void run()
				{
					setItemSelected(R.string.videoplay_controllay_play, !playing);
				}
			});
		}
	}


	/**
	 * The background is loaded only after the QR code loaded, and both must succeed before the
	 * panel is shown, the presentation display is notified and the 30 s hide timer is started.
	 * requestServer asks for a fresh config; its success callback calls back here with
	 * requestServer false, so requests don't chain.
	 */
	public void showQrPanel(boolean show, boolean requestServer)
	{
		// With MiStatController disabled, show false or no network, the panel is hidden and no
		// request is made.
		if ((MiStatController.getInstance().isEnabled() && show) && NetworkUtils.isConnected(getContext()))
		{
			boolean r1 = loadQrCode(qrCodeUrl);
			boolean r2 = r1 && loadBgImage(bgImageUrl);
			if (r1 && r2)
			{
				this.notifyBgConfig(bgConfig);
				qrContainer.setVisibility(VISIBLE);
				hideQrTimer.start(true);
			} else
			{
				qrContainer.setVisibility(INVISIBLE);
			}
			if (requestServer)
			{
				this.requestQrConfig();
			}
		} else
		{
			qrContainer.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Focus moves to the grid on every event. While the bar is hidden, center/enter, right and
	 * left post key function codes and menu, up or down show the bar; other keys return false.
	 * While shown, each key-down starts the 5 s hide timer and back, menu, up or down hide the
	 * bar. Key-up events always return false.
	 */
	public boolean handleKeyEvent(KeyEvent event)
	{
		this.bottomControl.requestFocus();
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (!this.controlBar.isBarShown())
			{
				switch (event.getKeyCode())
				{
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						EventBus.getDefault().post(new EventKeyFunction(5));
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						EventBus.getDefault().post(new EventKeyFunction(16));
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						EventBus.getDefault().post(new EventKeyFunction(9));
						break;
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_UP:
						setControlVisible(true);
						break;
					default:
						return false;
				}
				return true;
			}
			hideControlTimer.start(true);
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					setControlVisible(false);
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops the hide timers and any pending request so none touches a detached view.
		this.cancelTimers();
		this.cancelRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		StringBuffer stringBuffer = new StringBuffer();
		// channelSet gets the first chance: when showEffectDialog returns true the click is
		// consumed, and the text it wrote into the buffer, parsed as a boolean, decides whether
		// the bar hides; only "true", ignoring case, hides it.
		if (this.channelSet.showEffectDialog(this.getContext(), this.controlBeans.get(position).getTitle(), stringBuffer))
		{
			if (Boolean.parseBoolean(stringBuffer.toString()))
			{
				this.setControlVisible(false);
			}
			return;
		}
		// Otherwise the item's title resource id picks the posted code; paired ids such as yc/bc,
		// play/pause and playcicle/playonlyone post the same code. Ids not listed here do nothing.
		switch (this.controlBeans.get(position).getTitle())
		{
			case R.string.videoplay_controllay_pointed:
				this.setControlVisible(false);
				EventBus.getDefault().post(new EventKeyFunction(16));
				break;
			case R.string.videoplay_controllay_nextone:
				EventBus.getDefault().post(new EventKeyFunction(1));
				break;
			case R.string.videoplay_controllay_yc:
			case R.string.videoplay_controllay_bc:
				EventBus.getDefault().post(new EventKeyFunction(2));
				break;
			case R.string.videoplay_controllay_play:
			case R.string.videoplay_controllay_pause:
				EventBus.getDefault().post(new EventKeyFunction(5));
				break;
			// Posts one of two codes depending on whether the current music is collected, and
			// nothing when there is no current music.
			case R.string.videoplay_controllay_star:
				{
					MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
					if (currentMusic != null)
					{
						if (currentMusic.isCollected())
						{
							EventBus.getDefault().post(new EventKeyFunction(41));
						} else
						{
							EventBus.getDefault().post(new EventKeyFunction(40));
						}
					}
				}
				break;
			case R.string.videoplay_controllay_playcicle:
			case R.string.videoplay_controllay_playonlyone:
				EventBus.getDefault().post(new EventKeyFunction(8));
				break;
			case R.string.videoplay_controllay_replay:
				EventBus.getDefault().post(new EventKeyFunction(10));
				break;
			case R.string.videoplay_controllay_recorder:
				this.setControlVisible(false);
				EventBus.getDefault().post(new EventKeyFunction(17));
				break;
			case R.string.videoplay_controllay_choosesong:
				this.setControlVisible(false);
				EventBus.getDefault().post(new EventKeyFunction(9));
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Left and right are consumed for both down and up, so the grid's own arrow handling never
		// sees them; handleArrowKey acts only on key-down.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				this.handleArrowKey(keyCode, event);
				return true;
		}
		return false;
	}

	/**
	 * Selection wraps: right from the last adapter item goes to 0, and left from 0 goes to
	 * childCount - 1. Example with 6 items all laid out: right from 5 gives 0, left from 0 gives
	 * 5, left from 3 gives 2.
	 */
	private void handleArrowKey(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			int position;
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (this.bottomControl.getSelectedItemPosition() == this.controlAdapter.getCount() - 1)
					{
						position = 0;
					} else
					{
						position = this.bottomControl.getSelectedItemPosition() + 1;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (this.bottomControl.getSelectedItemPosition() == 0)
					{
						position = this.bottomControl.getChildCount();
					} else
					{
						position = this.bottomControl.getSelectedItemPosition();
					}
					position -= 1;
					break;
				default:
					return;
			}
			this.bottomControl.setCurrentSelectItemPosition(position);
			this.bottomControl.setSelection(position);
		}
	}

	/**
	 * Hides the bar, rebuilds the list from channelSet, records the track item, and binds a fresh
	 * adapter with one column per control so the controls form a single row; layoutControlBar then
	 * sizes the bar to that count.
	 */
	public void loadControls()
	{
		this.controlBar.setVisibility(INVISIBLE);
		this.controlBeans = this.channelSet.buildFullscreenControls(this.getContext());
		this.findTrackPosition();
		this.controlAdapter = new PlayerControlAdapter(this.getContext(), this.controlBeans);
		this.bottomControl.setNumColumns(this.controlBeans.size());
		this.bottomControl.setAdapter(this.controlAdapter);
		this.bottomControl.setOnItemClickListener(this);
		this.bottomControl.setOnKeyListener(this);
		this.layoutControlBar();
	}

	/**
	 * Same rebuild as loadControls but leaves the bar's visibility as it is, so it can run while
	 * the bar is shown.
	 */
	public void refreshControls()
	{
		this.controlBeans = this.channelSet.buildFullscreenControls(this.getContext());
		this.findTrackPosition();
		this.controlAdapter = new PlayerControlAdapter(this.getContext(), this.controlBeans);
		this.bottomControl.setNumColumns(this.controlBeans.size());
		this.bottomControl.setAdapter(this.controlAdapter);
		this.bottomControl.setOnItemClickListener(this);
		this.bottomControl.setOnKeyListener(this);
		this.layoutControlBar();
	}

	/**
	 * Places the container from bgConfig's background coordinates before any URL check, so
	 * placement follows the latest config even when the image is reused. A non-empty URL equal to
	 * the last one returns true without reloading.
	 */
	private boolean loadBgImage(String url)
	{
		if (this.bgConfig == null)
		{
			return false;
		}
		FullScreenQrBgBean.BgimgCoordinateBean bgimgCoordinate = this.bgConfig.getBgimgCoordinate();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(com.zhy.autolayout.e.b.c(bgimgCoordinate.getW()), com.zhy.autolayout.e.b.c(bgimgCoordinate.getH()));
		layoutParams.leftMargin = com.zhy.autolayout.e.b.c(bgimgCoordinate.getX());
		layoutParams.topMargin = com.zhy.autolayout.e.b.a(bgimgCoordinate.getY());
		this.qrContainer.setLayoutParams(layoutParams);
		if (!TextUtils.isEmpty(url) && TextUtils.equals(url, this.bgImage))
		{
			return true;
		}
		Glide.with(this).load(url).into(new SimpleTarget<Drawable>()
		{
			@Override
			public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
			{
				qrContainer.setBackground(resource);
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable)
			{
				super.onLoadFailed(errorDrawable);
				bgImage = null;
			}
		});
		// bgImage is recorded before Glide delivers and cleared by onLoadFailed, so a failed URL
		// is loaded again next time; the return value is true for any non-empty URL, before the
		// image has arrived.
		this.bgImage = url;
		return !TextUtils.isEmpty(url);
	}

	/**
	 * Sizes and places the QR image from bgConfig, then encodes encodeString into a bitmap of that
	 * pixel size. The same non-empty content as the last encode returns true without re-encoding.
	 * An empty string gives a null bitmap, a null qrContent and false, and Glide is still asked to
	 * load the null bitmap into qrImage.
	 */
	private boolean loadQrCode(String encodeString)
	{
		if (this.bgConfig == null)
		{
			return false;
		}
		FullScreenQrBgBean.QrcodeCoordinateBean qrcodeCoordinate = this.bgConfig.getQrcodeCoordinate();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(com.zhy.autolayout.e.b.c(qrcodeCoordinate.getW()), com.zhy.autolayout.e.b.c(qrcodeCoordinate.getH()));
		params.leftMargin = com.zhy.autolayout.e.b.c(qrcodeCoordinate.getX());
		params.topMargin = com.zhy.autolayout.e.b.c(qrcodeCoordinate.getY());
		this.qrImage.setLayoutParams(params);
		if (!TextUtils.isEmpty(encodeString) && TextUtils.equals(encodeString, this.qrContent))
		{
			return true;
		}
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(encodeString))
		{
			int w = com.zhy.autolayout.e.b.c(qrcodeCoordinate.getW());
			int h = com.zhy.autolayout.e.b.c(qrcodeCoordinate.getH());
			bitmap = QrCodeUtils.encodeQrCode(encodeString, BarcodeFormat.QR_CODE, null, w, h, null);
		}
		this.qrContent = bitmap == null ? null : encodeString;
		Glide.with(this).load(bitmap).listener(new RequestListener<Drawable>()
		{
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
			{
				// Clearing qrContent makes the next call encode again instead of returning early.
				qrContent = null;
				Logger.getInstance().writeLog("PlayerActivieViewBase e = " + e.getMessage() + " , e = " + e.getCauses() + " , model = " + model + " , isFirstResource =  " + isFirstResource);
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
			{
				return false;
			}
		}).into(this.qrImage);
		return bitmap != null;
	}

	protected void requestQrConfig()
	{
		// Any earlier request is disposed first so only one is pending at a time.
		this.cancelRequest();
		requestDisposable = BoxApi.getInstance().getFullScreenQrBackground(new ErrorEventCallBack<CacheResult<FullScreenQrBgBean>>()
		{
			@Override
			public void onSuccess(CacheResult<FullScreenQrBgBean> bonusCountBeanCacheResult)
			{
				// On success with data, bgConfig and both URLs are replaced, and the panel is
				// re-evaluated only when either URL changed; a result without data clears both
				// URLs but leaves bgConfig and the panel as they are. Errors go only to the base
				// callback and keep the previous values.
				boolean changed = false;
				if (bonusCountBeanCacheResult != null && bonusCountBeanCacheResult.data != null)
				{
					bgConfig = bonusCountBeanCacheResult.data;
					changed = !(TextUtils.equals(qrCodeUrl, bonusCountBeanCacheResult.data.getQRCodeUrl()) && TextUtils.equals(bgImageUrl, bonusCountBeanCacheResult.data.getBgimgUrl()));
					qrCodeUrl = bonusCountBeanCacheResult.data.getQRCodeUrl();
					bgImageUrl = bonusCountBeanCacheResult.data.getBgimgUrl();
				} else
				{
					qrCodeUrl = null;
					bgImageUrl = null;
				}
				if (changed)
				{
					showQrPanel(!(TextUtils.isEmpty(qrCodeUrl) || TextUtils.isEmpty(bgImageUrl)), false);
				}
			}

			@Override
			public void onError(ApiException e)
			{
				super.onError(e);
			}
		});
	}

	/**
	 * In every mode the playcicle item is the one updated: ORDER and RECYCLE leave it unselected
	 * with their own icon and title, SINGLE selects it with the onlyone icon and title. A null
	 * mode changes nothing.
	 */
	public void updatePlayModeIcon()
	{
		if (this.controlBar != null)
		{
			controlBar.post(new Runnable()
			{
				@Override
				public void run()
				{
					PlayModel playModel = PlayController.getInstance().getPlayModel();
					if (playModel != null)
					{
						switch (playModel)
						{
							case ORDER:
								updateItem(R.string.videoplay_controllay_playcicle, false, R.drawable.selecter_videoplay_row, getResources().getString(R.string.videoplay_controllay_playcicle));
								break;
							case SINGLE:
								updateItem(R.string.videoplay_controllay_playcicle, true, R.drawable.selecter_videoplay_onlyone, getResources().getString(R.string.videoplay_controllay_playonlyone));
								break;
							case RECYCLE:
								updateItem(R.string.videoplay_controllay_playcicle, false, R.drawable.selecter_videoplay_recycle, getResources().getString(R.string.videoplay_controllay_play_recycle));
								break;
						}
					}
				}
			});
		}
	}

	public void refreshTitle()
	{
		this.updateTitleText();
	}

	/**
	 * The star item's selected state mirrors whether the current music is collected, and is
	 * cleared when there is no current music.
	 */
	public void updateStarIcon()
	{
		if (this.controlBar != null)
		{
			this.controlBar.post(new Runnable()
			{
				@Override
				public void run()
				{
					MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
					if (currentMusic != null)
					{
						setItemSelected(R.string.videoplay_controllay_star, currentMusic.isCollected());
					} else
					{
						setItemSelected(R.string.videoplay_controllay_star, false);
					}
				}
			});
		}
	}

	/**
	 * Registers in both directions, so channelSet can reach this view as well.
	 */
	public void setChannelSet(PlayerBaseController channelSet)
	{
		this.channelSet = channelSet;
		channelSet.setActiveView(this);
	}

	/**
	 * Forwards the config only when PresentationManager reports a presentation shown and returns a
	 * non-null one.
	 */
	private void notifyBgConfig(FullScreenQrBgBean qrBgConfig)
	{
		DisplayListener presentation = null;
		if (PresentationManager.INSTANCE.isShown())
		{
			presentation = PresentationManager.INSTANCE.getPresentation();
		}
		if (presentation != null)
		{
			presentation.showFullScreenQrBg(qrBgConfig);
		}
	}

	/**
	 * Called from initViews during construction, so an override runs before any subclass field
	 * initializers and must not rely on them.
	 */
	protected int getLayoutRes()
	{
		return R.layout.view_player_active_view;
	}

	/**
	 * Both times come from TimeUtils.formatDuration; the duration text shows the clamped max, so a
	 * duration of 0 is shown as 1.
	 */
	private void updateProgressText(int cur, int max)
	{
		if (this.currentTimeView != null)
		{
			this.currentTimeView.setText(TimeUtils.getInstance().formatDuration(cur));
		}
		if (this.durationView != null)
		{
			this.durationView.setText(TimeUtils.getInstance().formatDuration(max));
		}
		// One specific device model and channel count the song as ended once cur is within 2000 ms
		// of max; all others only once cur passes max; both need max over 1000. Example: max
		// 180000 ends at cur 178001 there, elsewhere at 180001.
		boolean needPlayNext = "CHD3000iD".equals(DeviceInfo.getInstance().getDeviceModel()) && "online_alios_cibn".equals(DeviceInfo.getInstance().getChannel()) ? max > 1000 && cur > max - 2000 : cur > max && max > 1000;
		if (needPlayNext)
		{
			// On end, an EventDialog is posted, a play_end track is reported with movie length and
			// location both set to max, and PlayController plays the next queued song.
			EventBus.getDefault().post(new EventDialog(4));
			final MusicListInfoBean.MusicInfo currentItem = PlayController.getInstance().getCurrentMusic();
			if (currentItem != null)
			{
				final int duration = max;
				TrackReporter.report(TrackDot.play_end, new LinkedHashMap<TrackConst, Object>()
				{
					{
						this.put(TrackConst.seriesID, "");
						this.put(TrackConst.programID, currentItem.getSerialNo());
						this.put(TrackConst.chargeType, currentItem.getCharge());
						this.put(TrackConst.resolution, currentItem.getHd());
						this.put(TrackConst.movieLength, duration);
						this.put(TrackConst.location, duration);
						this.put(TrackConst.endType, 0);
						this.put(TrackConst.playID, PlayController.getInstance().getPlayToken());
					}
				});
			}
			PlayController.getInstance().playNextFromQueue();
		}
	}

	private void setControlVisible(boolean visible)
	{
		if (this.controlBar == null)
		{
			return;
		}
		// Showing shows the title, shows the QR panel with a server refresh, starts the 5 s hide
		// timer, focuses the bar and applies a pending track selection once.
		if (visible)
		{
			if (titleView != null)
			{
				setTitleVisible(true);
			}
			this.showQrPanel(true, true);
			this.hideControlTimer.start(true);
			this.controlBar.setVisibility(VISIBLE);
			this.controlBar.requestFocus();
			if (this.trackItemPosition != -1)
			{
				this.bottomControl.setSelection(this.trackItemPosition);
				this.trackItemPosition = -1;
			}
			// Runs after the current layout pass: calls show(), keeps the grid selection within
			// 0..count-1 (a missing selection becomes the pending track position, else 0), then
			// refreshes the track, play state, star and play mode items.
			this.controlBar.post(new Runnable()
			{
				@Override
				public void run()
				{
					controlBar.show();
					try
					{
						if (bottomControl.hasFocus())
						{
							int selectedItemPosition = bottomControl.getSelectedItemPosition();
							if (selectedItemPosition < 0)
							{
								if (trackItemPosition != -1)
								{
									selectedItemPosition = trackItemPosition;
									trackItemPosition = -1;
								} else
								{
									selectedItemPosition = 0;
								}
							}
							if (selectedItemPosition >= bottomControl.getCount())
							{
								selectedItemPosition = bottomControl.getCount() - 1;
							}
							bottomControl.setSelection(selectedItemPosition);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					setTrack(PlayController.getInstance().getNextTrack());
					setPlayState(PlayController.getInstance().isStopped());
					updateStarIcon();
					updatePlayModeIcon();
				}
			});
		} else if (!this.controlBar.isScrolling())
		{
			this.hideControlTimer.cancel();
			this.controlBar.hide();
		}
	}

	private void setTitleVisible(boolean visible)
	{
		if (this.titleView == null)
		{
			return;
		}
		// Showing rebuilds the text from the current notice and starts the 15 s hide timer.
		if (visible)
		{
			updateTitleText();
			if (titleView != null)
			{
				this.titleView.setVisibility(VISIBLE);
			}
			this.hideTitleTimer.start(true);
		} else
		{
			this.titleView.setVisibility(GONE);
		}
	}

	private void updateTitleText()
	{
		if (this.titleView == null)
		{
			return;
		}
		String currentName = PlayNoticeManager.getInstance().getCurrentName(getContext());
		String notice = PlayNoticeManager.getInstance().getNoticeText(getContext(), PlayController.getInstance().getPlayModel());
		// The now-playing label and current name are wrapped in a colored font tag, followed by
		// the notice text for the current play mode, and rendered through Html.fromHtml.
		String text = "<font color=#d91440>" + getContext().getString(R.string.music_nowplay) + currentName + "</font>        " + notice;
		titleView.setText(Html.fromHtml(text));
	}

	/**
	 * Does nothing when no request was made or it was already disposed.
	 */
	private void cancelRequest()
	{
		if (this.requestDisposable != null)
		{
			if (!this.requestDisposable.isDisposed())
			{
				this.requestDisposable.dispose();
			}
		}
	}

	private void cancelTimers()
	{
		this.hideTitleTimer.cancel();
		this.hideControlTimer.cancel();
		this.hideQrTimer.cancel();
	}

	/**
	 * Keeps the last yc or bc item index; when neither exists the previous value is left
	 * unchanged, not reset to -1.
	 */
	private void findTrackPosition()
	{
		for (int index = 0; index < this.controlBeans.size(); ++index)
		{
			PlayerControlBean item = this.controlBeans.get(index);
			if (R.string.videoplay_controllay_yc == item.getTitle() || R.string.videoplay_controllay_bc == item.getTitle())
			{
				this.trackItemPosition = index;
			}
		}
	}

	/**
	 * Each timer's run hides its own part; the durations are 15 s for the title, 5 s for the bar
	 * and 30 s for the QR panel.
	 */
	private void initTimers()
	{
		this.hideTitleTimer = new DelayTask(15000L)
		{
			@Override
			public void run()
			{
				setTitleVisible(false);
			}
		};
		this.hideControlTimer = new DelayTask(5000L)
		{
			@Override
			public void run()
			{
				setControlVisible(false);
			}
		};
		this.hideQrTimer = new DelayTask(30000L)
		{
			@Override
			public void run()
			{
				showQrPanel(false, false);
			}
		};
	}

	private void layoutControlBar()
	{
		ViewGroup.LayoutParams controlBarLayoutParams = this.controlBar.getLayoutParams();
		// Width is the icon width times the item count plus one spacing between each pair of
		// items. Example: 8 icons of 150 with spacing 20 give 1200 + 140 = 1340, raised to the
		// 1400 minimum.
		int controlBarWidth = getResources().getDimensionPixelSize(R.dimen.fragment_videoplay_contorlicon_width) * this.controlBeans.size() + getResources().getDimensionPixelSize(R.dimen.fragment_videoplay_contorlicon_item_spacing) * (this.controlBeans.size() - 1);
		if (controlBarWidth < 1400)
		{
			controlBarWidth = 1400;
		}
		// The upper bound comes from com.zhy.autolayout.d.a.g().c(); what is left over after the
		// width is split into equal left and right margins, centering the bar.
		if (controlBarWidth > com.zhy.autolayout.d.a.g().c())
		{
			controlBarWidth = com.zhy.autolayout.d.a.g().c();
		}
		((FrameLayout.LayoutParams) controlBarLayoutParams).leftMargin = ((FrameLayout.LayoutParams) controlBarLayoutParams).rightMargin = com.zhy.autolayout.e.b.c(com.zhy.autolayout.d.a.g().c() - controlBarWidth) / 2;
		this.controlBar.setLayoutParams(controlBarLayoutParams);
	}
}
