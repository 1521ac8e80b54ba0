/*
 * Turns JSON commands from a remote source into app actions. handleCommand reads the integer "fun"
 * field, lets CommandRouter take the command first, and otherwise branches on it to start
 * MainService, post EventBus events, change the local play list, or send key presses. Nested
 * "target" objects choose song details, remote-control keys, danmu messages or recorder actions.
 * All errors, including malformed JSON and missing fields, are caught and printed, so a bad
 * command is simply dropped. The only state kept between calls is the time of the last accepted
 * queue-jump order.
 */
package cn.calnovo.karaoke.box.command;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.calnovo.karaoke.box.feature.CommandRouter;
import cn.calnovo.karaoke.box.feature.FeatureGate;
import cn.calnovo.karaoke.box.model.event.EventDialog;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.model.event.EventUserOffline;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.ConfigManager;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.KeySender;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnovo.sdk.view.danmu.DanmuBean;

import org.greenrobot.eventbus.EventBus;

public class CommandDispatcher{
    /**
     * Starts at 0, so the first queue-jump order is always accepted.
     */
    private long lastOrderTime;//限制时间内，插队指令只能接收一次

    public CommandDispatcher() {
    }

    public void handleCommand(Context context , String command) {
        try {
            JSONObject object = JSON.parseObject(command);
            Integer funValue = object.getInteger("fun");
            // Commands without a "fun" value are ignored.
            if (funValue == null) return;

            // Commands claimed by CommandRouter never reach the switch below, even for fun values
            // it also handles.
            boolean handledByFeature = CommandRouter.getInstance().tryHandle(context, funValue, command);
            if (handledByFeature) {
                return;
            }
            Intent intent;
            switch (funValue) {
                // 0 and 2 both ask MainService to fetch configuration with the application-update
                // type.
                case 0:
                case 2://升级应用
                    intent = new Intent(context, MainService.class);
                    intent.setAction("ACTION_GET_CONFIGER");
                    intent.putExtra("ACTION_GET_CONFIGER_TYPE", "ACTION_UPDATE_APPLICATION");
                    context.startService(intent);
                    break;
                // 3 and 10 are accepted without any action, so they do not trigger the update
                // notice in the default branch.
                case 3:
                case 10:
                    break;
                case 4:
                    //点歌
                    JSONObject target = object.getJSONObject("target");
                    JSONObject jumpuri = target.getJSONObject("jumpuri");
                    MusicListInfoBean.MusicInfo musicInfo = JSON.parseObject(jumpuri.getString("params"), MusicListInfoBean.MusicInfo.class);
                    EventOrderSong eventOrderSong = new EventOrderSong(musicInfo);
                    eventOrderSong.setWechat(true);
                    EventBus.getDefault().post(eventOrderSong);
                    break;
                case 5:
                    EventBus.getDefault().post(new EventKeyFunction(10));
                    break;
                case 6:
                    // The key function is posted only when ConfigManager reports support;
                    // otherwise 6 does nothing.
                    if (ConfigManager.getInstance().isSupported()) {
                        EventBus.getDefault().post(new EventKeyFunction(2));
                    }
                    break;
                case 7:
                    EventBus.getDefault().post(new EventKeyFunction(5));
                    break;
                case 8:
                    EventBus.getDefault().post(new EventKeyFunction(1));
                    break;
                // With no break, 9 falls through to 11 and both request the user from MainService.
                case 9:
                    //获取用户
                case 11:
                    intent = new Intent(context, MainService.class);
                    intent.setAction("ACTION_GETUSER");
                    context.startService(intent);
                    break;
                case 12:
                    //置顶
                    LocalPlayList localPlayList = LocalPlayList.getInstance();
                    // Here target is a plain string looked up in the local play list; an unknown
                    // value leaves the list unchanged and shows no toast.
                    MusicListInfoBean.MusicInfo musicInfo1 = localPlayList.findMusicInfo(object.getString("target"));
                    if (musicInfo1 != null) {
                        localPlayList.onPlaying(musicInfo1.getSerialNo());

                        EventUtils.showToast(R.string.song_priority_update, musicInfo1.getNameNorm());
                        TrackReporter.reportEvent(TrackType.song_settop, musicInfo1.getSerialNo());
                    }
                    break;
                case 13:
                    localPlayList = LocalPlayList.getInstance();
                    localPlayList.removeBySerialNo(object.getString("target"));
                    break;
                case 14:
                    JSONObject modelTarget = object.getJSONObject("target");
                    if(modelTarget == null) return;
                    String model = modelTarget.getString("model");
                    // A missing model makes the String switch throw, which the outer catch
                    // swallows.
                    switch (model) {
                        case "control":
                            //遥控功能映射为按键码
                            int keyCode;
                            // Function numbers 0 to 11 map to key codes; any other value gives -1,
                            // and no key is sent.
                            switch (modelTarget.getIntValue("function")) {
                                case 0:
                                    keyCode = KeyEvent.KEYCODE_HOME;
                                    break;
                                case 1:
                                    keyCode = KeyEvent.KEYCODE_DPAD_UP;
                                    break;
                                case 2:
                                    keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                                    break;
                                case 3:
                                    keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                                    break;
                                case 4:
                                    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                                    break;
                                case 5:
                                    keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                                    break;
                                case 6:
                                    keyCode = KeyEvent.KEYCODE_BACK;
                                    break;
                                case 7:
                                    keyCode = KeyEvent.KEYCODE_MENU;
                                    break;
                                case 8:
                                    keyCode = KeyEvent.KEYCODE_VOLUME_UP;
                                    break;
                                case 9:
                                    keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                                    break;
                                case 10:
                                    // Functions 10 and 11 use raw key codes when the platform id
                                    // is 3, and F6 or F7 otherwise.
                                    keyCode = DeviceInfo.getInstance().getPlatformId() == 3 ? 393 : KeyEvent.KEYCODE_F6;
                                    break;
                                case 11:
                                    keyCode = DeviceInfo.getInstance().getPlatformId() == 3 ? 394 : KeyEvent.KEYCODE_F7;
                                    break;
                                default:
                                    keyCode = -1;
                                    break;
                            }
                            // intercept is evaluated for every key, HOME included, but HOME is
                            // sent even when intercept returns true.
                            if (keyCode != -1 && (!FeatureGate.getInstance().intercept(context, keyCode) || keyCode == KeyEvent.KEYCODE_HOME)) {
                                KeySender.getInstance().sendKey(keyCode);
                            }
                            break;
                        case "danmu":
                            //弹幕
                            DanmuBean fromJson = JSON.parseObject(modelTarget.getString("danmu"), DanmuBean.class);
                            if (fromJson == null) return;
                            EventBus.getDefault().post(fromJson);
                            break;
                        case "recorder":
                            //录音
                            Object object1 = null;
                            // Functions 1 and 2 open dialogs and 3 to 6 post recorder events; any
                            // other value leaves the event null and the method returns.
                            switch (modelTarget.getIntValue("function")) {
                                case 1:
                                    object1 = new EventDialog(1);
                                    break;
                                case 2:
                                    object1 = new EventDialog(4);
                                    break;
                                case 3:
                                    object1 = new EventRecorder(4);
                                    break;
                                case 4:
                                    object1 = new EventRecorder(1);
                                    break;
                                case 5:
                                    object1 = new EventRecorder(2);
                                    break;
                                case 6:
                                    object1 = new EventRecorder(3);
                                    break;
                            }
                            if (object1 == null) return;
                            EventBus.getDefault().post(object1);
                            break;
                    }
                    break;
                case 16:
                    EventBus.getDefault().post(new EventKeyFunction(38));
                    break;
                case 18:
                    //下线
                    EventBus.getDefault().post(new EventUserOffline());
                    break;
                case 21:
                    //插队
                    if (System.currentTimeMillis() - lastOrderTime < 3000) return;
                    JSONObject jsonObject3 = object.getJSONObject("target");
                    JSONObject jumpuri3 = jsonObject3.getJSONObject("jumpuri");
                    MusicListInfoBean.MusicInfo bean3 = JSON.parseObject(jumpuri3.getString("params"), MusicListInfoBean.MusicInfo.class);
                    EventOrderSong eventOrderSong3 = new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, bean3);
                    eventOrderSong3.setWechat(true);
                    EventBus.getDefault().post(eventOrderSong3);
                    // The time is updated only after the event is posted, so an order that failed
                    // to parse does not start the 3000 ms window.
                    lastOrderTime = System.currentTimeMillis();
                    break;
                default:
                    // Any fun value not handled above shows a notice that an update is needed.
                    EventUtils.showToast(R.string.notice_need_update_to_use);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
