/*
 * Bridges Java callers and a native layer. Each request method registers its listener in one of
 * two maps under a fresh integer id, then hands that id, the native handle CibnBase.handleId, and
 * strings with their byte lengths to JNIInterface. Results come back through JNICallback, which
 * looks the id up in the HttpResponseListener map first, then in the SimpleHttpResponseListener
 * map, removes the entry and calls the success or error method. Unsolicited messages arrive
 * through JNIMessageCallback and are routed by type to UtermNotifyMessageDispatcher or
 * DeviceAuthMethod. One lazily created instance holds the counters and both maps, and a few calls
 * register nothing and expect no callback.
 */
package cn.braletor.terminalsdk.base.jni;

import android.util.Log;

import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.lib.secret.UtermNotifyMessageDispatcher;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.tms.DeviceAuthMethod;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JNIRequest {
	private static final String TAG = "HttpRequest";
	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile JNIRequest request = null;
	public static final String CALLBACKMETHODNAME = "callback";
	/**
	 * Byte count of "callback" in the platform default charset (UTF-8 on Android), 8 for this
	 * ASCII name; it is passed beside the name to the native calls that take one.
	 */
	private static final int CALLBACKMETHODLENTH = CALLBACKMETHODNAME.getBytes().length;
	public static final String MESSAGECALLBACK = "messageCallback";
	private static  int MESSAGECALLBACKLENGTH = MESSAGECALLBACK.getBytes().length;
	/**
	 * Shared by both putIntoRequestQueue overloads, so an id handed out for one map is never
	 * reused for the other.
	 */
	private AtomicInteger appIdOffset = new AtomicInteger(); // id client每请求一次唯一标识id自增
	/**
	 * Only feeds the running count shown in JNICallback's debug line.
	 */
	private AtomicInteger callbackCount = new AtomicInteger();
	/**
	 * Keys are boxed int appIds and values HttpResponseListener; the raw type is why JNICallback
	 * casts on lookup. An entry lives from registration until its result is delivered.
	 */
	private ConcurrentHashMap requestCache = new ConcurrentHashMap(); // 记录所有的请求
	/**
	 * Same role as requestCache, but for SimpleHttpResponseListener; JNICallback consults it only
	 * when requestCache lacks the id.
	 */
	private ConcurrentHashMap requestCache2 = new ConcurrentHashMap(); // 记录所有的请求
	/**
	 * Offset added to the counter, so the first id issued is 1001, the next 1002, and so on.
	 */
	private static final int startappId = 1000;

	private JNIRequest() {
	}

	/**
	 * The first null check skips locking once the instance exists; the second stops two threads
	 * that both saw null from each creating one.
	 */
	public static JNIRequest getInstance() {
		if (request == null) {
			synchronized (JNIRequest.class) {
				if(request == null) request = new JNIRequest();
			}
		}
		return request;
	}

	/* 异步请求结果通知上层，失败错误信息为请求返回的错误码；listener为空返回-1，否则返回0 */
	private int httpResponseListenerCallBack(int appId, int what, HttpResponseListener callback, String ret) {
		// ConcurrentHashMap holds no null values, so a null listener here means the entry
		// disappeared between JNICallback's containsKey and get.
		try {
			if(callback == null){ // 未设置返回接口（null）
				Log.e(TAG, "listener is null");
				return -1;
			}
			
			// The entry is removed before the listener runs, so a repeated callback for the same
			// id finds nothing and JNICallback returns -1 for it.
			requestCache.remove(appId); // 移除requestCache记录
			if (what == 0) { // 成功
				callback.onSuccess(ret);
			} else {
				// The code travels as its decimal text, e.g. what = -3 becomes "-3".
				callback.onError(what + "");
			}
		} catch (Exception e) {
		}
		// 0 is also returned when the listener throws, because the catch above swallows the
		// exception.
		return 0;
	}

	/* 异步请求结果通知上层，失败错误信息为请求返回的错误码；listener为空返回-1，否则返回0 */
	private int httpResponseListenerCallBack(int appId, int what, SimpleHttpResponseListener callback, String ret) {
		// Mirror of the overload above for SimpleHttpResponseListener, working on requestCache2
		// instead of requestCache.
		try {
			if(callback == null){ // 未设置返回接口（null）
				Log.e(TAG, "listener is null");
				return -1;
			}
			
			requestCache2.remove(appId); // 移除requestCache2记录
			if (what == 0) { // 成功
				callback.handleResponse(ret);
			} else {
				// Unlike the other overload, the error code is passed as the raw int.
				callback.handleError(what);
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/* 返回唯一ID */
	private synchronized int putIntoRequestQueue(HttpResponseListener listener) {
		// Worked example: with the counter at 0, addAndGet(1) gives 1 and the id is 1 + 1000 =
		// 1001. Past Integer.MAX_VALUE the int sum wraps to negative values.
		int appid = appIdOffset.addAndGet(1) + startappId; // 先自增1再返回
		// A clash is only logged; the put below still replaces the older listener.
		if (requestCache.containsKey(appid)) { // 错误，不应该发生（存在相同的appid）
			Log.e(TAG, "putIntoRequestQueue appId = " + appid + " has exist .");
		}
		// ConcurrentHashMap rejects a null listener, which is why every caller checks for null
		// before registering.
		requestCache.put(appid, listener);
		return appid;
	}

	/* 返回唯一ID */
	private synchronized int putIntoRequestQueue(SimpleHttpResponseListener listener) {
		int appid = appIdOffset.addAndGet(1) + startappId; // 先自增1再返回
		if (requestCache2.containsKey(appid)) { // 错误，不应该发生（存在相同的appid）
			Log.e(TAG, "putIntoRequestQueue appId = " + appid + " has exist .");
		}
		requestCache2.put(appid, listener);
		return appid;
	}

	// ******************************************** jni回调函数 ************************************************//
	/* 请求结果反馈：jni调用HttpResponseListener */
	protected int JNICallback(int what, int appId, String response) {
		// Counts every arrival, including ids that match no entry.
		int count = callbackCount.addAndGet(1);
		Lg.d(TAG, "JNICallback " + count + " --> result = " + what + " , appId = " + appId + " , response = " + response);
		// requestCache is searched first, so an id present in both maps would go to the
		// HttpResponseListener.
		if(requestCache != null && requestCache.containsKey(appId)) {
			Lg.d(TAG, "requestCache containsKey appid = " + appId);
			HttpResponseListener callback = (HttpResponseListener) requestCache.get(appId);
			return httpResponseListenerCallBack(appId, what, callback, response);
		} else if(requestCache2 != null && requestCache2.containsKey(appId)) {
			Lg.d(TAG, "requestCache containsKey appid = " + appId);
			SimpleHttpResponseListener callback = (SimpleHttpResponseListener) requestCache2.get(appId);
			return httpResponseListenerCallBack(appId, what, callback, response);
		}
		// -1 means no map held the id, for example when its result was already delivered.
		return -1;
	}
	
	/* 消息反馈：jni调用UtermNotifyMessageDispatcher分发消息到播控UI(客户端UI)或者SDK */
	protected int JNIMessageCallback(int msgType, int dataNum, String data) {
		// dataNum appears only in this entry point's signature; routing depends on msgType alone.
		Lg.d(TAG, "JNIMessageCallback  arrived , msg result ====>  msgType = " + msgType + " , response = " + (data == null ? "null" : data));
		// The test listener, when set, sees every message before and in addition to the routing
		// below.
		if(UtermNotifyMessageDispatcher.getOnTestMsg()!= null) UtermNotifyMessageDispatcher.getOnTestMsg().onMsg(msgType,data);
		switch (msgType) {
		// 28690 and 28691 both go to handleSo, each with its own type code.
		case 28690:
			UtermNotifyMessageDispatcher.handleSo(data,28690);
			break;

		case 28691:
			UtermNotifyMessageDispatcher.handleSo(data,28691);
			break;

		case 28692:
			UtermNotifyMessageDispatcher.handle(data,28692);
			break;

		case 5001: //服务端消息:异步捕获用户登录（鉴权）有效性通知
		// 5001 and 5002 share one branch, and msgType is passed as both the first and third
		// argument.
		case 5002:
			UtermNotifyMessageDispatcher.handleAuth(msgType,data, msgType);
			break;

		case 28699:
			// msgType equals 28699 in this branch.
			UtermNotifyMessageDispatcher.handleRestart(data,msgType);
			break;

		case 28695:
			UtermNotifyMessageDispatcher.handleDEL(data,28695);
			break;

		case 28704: //服务端消息:异步捕获用户传递的参数请求
			// Neither data nor msgType is forwarded to this handler.
			DeviceAuthMethod.postPrameter();
			break;
			
		case 28698:
			UtermNotifyMessageDispatcher.handle(data,28698);
			break;

		default: //预留消息分支
			// Types not matched above reach handleWhat with their own code.
			UtermNotifyMessageDispatcher.handleWhat(data,msgType);
			break;
		}
		// 0 is returned whatever branch ran.
		return 0;
	}
	
	// ******************************************** 方法调jni ************************************************//
	/**
	 * 异常错误日志上报
	 * @param jsonObj 存储异常错误日志json格式字符串
	 * @param listener 请求结果反馈
	 */
	protected void ReportErrorLog(String jsonObj, HttpResponseListener listener) {
		// Validation runs before registration, so a rejected call leaves no map entry and no
		// callback follows.
		if (listener == null || jsonObj == null) {
			Log.e(TAG, "ReportErrorLog parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		// The listener is stored before the native call, so a result that arrives during or right
		// after that call can already find it.
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "ReportErrorLog -->  appId = " + appId + " , json = " + jsonObj);
		// The length is in bytes, not chars: a single CJK character counts 3 in UTF-8.
		JNIInterface.getInstance().ReportErrorLog(nativeId, appId, jsonObj, jsonObj.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 网络监测量上报
	 * @param detectType 网络监测量类型
	 * @param jsonObj 存储网络监测量json格式字符串
	 */
	protected void ReportNetInfo(Integer detectType, String jsonObj) {
		// No listener and no id are involved, so no result reaches JNICallback.
		if (jsonObj == null) {
			Log.e(TAG, "ReportNetInfo parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		// detectType is unboxed here, so a null value throws NullPointerException.
		JNIInterface.getInstance().ReportNetInfo(nativeId, detectType, jsonObj, jsonObj.getBytes().length);
	}
	
	/**
	 * 播放相关数据上报
	 * @param jsonObj 存储播放相关数据json格式字符串
	 */
	protected void ReportPlayLog(String jsonObj) {
		if (jsonObj == null) {
			Log.e(TAG, "ReportPlayLog parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		// A fixed value handed to the native call on every report.
		int joinDurationPlayTimes = 2;
		Lg.d(TAG, "ReportPlayLog -->   json = " + jsonObj);
		JNIInterface.getInstance().ReportPlayLog(nativeId, joinDurationPlayTimes, jsonObj, jsonObj.getBytes().length);
	}
	
	/**
	 * 依据id请求本地数据特定条目
	 * @param databaseName 数据库名
	 * @param tabelType 表类型
	 * @param Id 某条数据Id
	 * @param listener 请求结果反馈
	 */
	protected void RequestLocalDataById(String databaseName, String tabelType, String Id, HttpResponseListener listener) {
		// databaseName and tabelType are not checked and go to native code as given, null
		// included.
		if (Id == null || listener == null) {
			Log.e(TAG, "getRequestVideoRecordGet " + databaseName + "parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "getRequestVideoRecordGet " + databaseName + "--> id = " + Id);
		// Same native call as getLocalDataById, which checks only the listener.
		JNIInterface.getInstance().RequestLocalDataById(CibnBase.handleId, appId, databaseName, tabelType, Id, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
		
	}
	
	/**
	 * 本地数据库添加数据
	 * @param databaseName 数据库名
	 * @param tabelType 表类型
	 * @param jsonObj 数据json格式字符串
	 * @param listener 请求结果反馈
	 */
	protected void addLocalData(String databaseName, String tabelType, String jsonObj, HttpResponseListener listener) {
		if (listener == null || jsonObj == null) {
			Log.e(TAG, "addLocalData " + databaseName + " parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "addLocalData " + databaseName + "--> json = " + jsonObj);
		// The JSON is sent together with its byte length.
		JNIInterface.getInstance().AddLocalData(CibnBase.handleId, appId, databaseName, tabelType, jsonObj, jsonObj.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/** 发送AMS认证请求 */
	protected void comcaAmsAuth(String json, HttpResponseListener listener) {
		if (listener == null || json == null) {
			Log.e(TAG, "comcaAmsAuth parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		int appId = putIntoRequestQueue(listener);
		// The JSON body is logged under the label "url".
		Lg.d(TAG, "comcaAmsAuth -->  appId = " + appId + " , url = " + json);
		JNIInterface.getInstance().comcaAmsAuth(nativeId, appId, json, json.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * comca sdk上报：安装卸载
	 * @param jsonObj sdk日志表
	 * @param listener 请求结果反馈
	 */
	protected void comcaAppinstallSdkLog(String jsonObj, HttpResponseListener listener) {
		// Only the listener is checked; a null jsonObj throws NullPointerException at getBytes
		// after the listener has been registered.
		if (listener == null) {
			Log.e(TAG, "comcaAppinstallSdkLog parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "comcaAppinstallSdkLog -->  appId = " + appId + " , json = " + jsonObj);
		// No callback method name or length is passed to this native call.
		JNIInterface.getInstance().comcaAppinstallSdkLog(nativeId, appId, jsonObj, jsonObj.getBytes().length);
	}
	
	public long comcaMgmtGetSover() {
		// The native result is returned unchanged, with no id or callback.
		return JNIInterface.getInstance().comcaMgmtGetSover(CibnBase.handleId);
	}
	
	/**
	 * 权限赋予日志上报
	 * @param jsonObj 权限赋予日志表
	 * @param listener 请求结果反馈
	 */
	protected void comcaPermissionSdkLog(String jsonObj, HttpResponseListener listener) {
		if (listener == null) {
			Log.e(TAG, "comcaPermissionSdkLog parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "comcaPermissionSdkLog -->  appId = " + appId + " , json = " + jsonObj);
		// As in comcaAppinstallSdkLog, no callback name is passed and a null jsonObj throws at
		// getBytes.
		JNIInterface.getInstance().comcaPermissionSdkLog(nativeId, appId, jsonObj, jsonObj.getBytes().length);
	}
	
	/**
	 * 发送認證注冊请求
	 * @param url AMS认证请求url
	 * @param body 设备注册请求Body体
	 * @param listener 请求结果反馈
	 */
	protected void comcaUserAmsRegister(String url, String body, HttpResponseListener listener) {
		// body is not checked; a null body throws NullPointerException at getBytes once the
		// listener is registered.
		if (listener == null || url == null) {
			Log.e(TAG, "deviceAuth parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "deviceAuth -->  appId = " + appId + " , url = " + url + " , json = " + body);
		// The body and its length come before the url and its length in this argument list.
		JNIInterface.getInstance().comcaUserAmsRegister(nativeId, appId, body, body.getBytes().length, url, url.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/** 删除任务 */
	protected void comcaUtaskDel(long Id, HttpResponseListener listener) {
		if (listener == null) {
			Log.e(TAG, "comcaUtaskDel parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "comcaUtaskDel -->  appId = " + appId + " , json = " + Id);
		// The task id goes to native code as a plain long.
		JNIInterface.getInstance().comcaUtaskDel(nativeId, appId, Id, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/** 查询任务 */
	protected void comcaUtaskTypeList(Integer asset, HttpResponseListener listener) {
		if (listener == null) {
			Log.e(TAG, "comcaUtaskTypeList parameters is invalid , request failed .");
			return;
		}
		long nativeId = CibnBase.handleId;
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "comcaUtaskTypeList -->  appId = " + appId + " , json = " + asset);
		// Fixed arguments 0 and 100 are sent ahead of asset; asset is unboxed, so null throws
		// NullPointerException.
		JNIInterface.getInstance().comcaUtaskTypeList(nativeId, appId, 0, 100, asset, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 依据url删除缓存数据
	 * @param key 待删除缓存数据的url
	 * @param listener 结果反馈&删除缓存数据
	 */
	protected void delCacheByUrl(String key, HttpResponseListener listener) {
		if (listener == null || key == null) {
			Log.e(TAG, "delCacheByUrl parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "delCacheByUrl --> url = " + key + " , appId = " + appId);
		// The key's byte length is computed by the same rule as the JSON lengths elsewhere.
		JNIInterface.getInstance().delCacheByUrl(CibnBase.handleId, appId, key, key.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 删除本地数据库指定数据
	 * @param databaseName 数据库名
	 * @param tabelType 表类型
	 * @param IsDelAll 是否删除所有记录
	 * @param Id 待删除记录id
	 * @param listener 请求结果反馈
	 */
	protected void deleteLocalData(String databaseName, String tabelType, Boolean IsDelAll, String Id, HttpResponseListener listener) {
		if (listener == null) {
			Log.e(TAG, "deleteLocalData " + databaseName + "parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		// Unboxing a null IsDelAll throws NullPointerException, and by then the listener is
		// already registered.
		int isDelAll = IsDelAll ? 1 : 0; // 参数转换
		Lg.d(TAG, "deleteLocalData " + databaseName + " --> delAll = " + IsDelAll + " , vid = " + Id);
		JNIInterface.getInstance().DeleteLocalData(CibnBase.handleId, appId, isDelAll, databaseName, tabelType, Id, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 获取本地数据库指定表记录
	 * @param databaseName 数据库名
	 * @param tabelType 表类型
	 * @param id 记录id
	 */
	protected void getLocalDataById(String databaseName, String tabelType, String id, HttpResponseListener listener) {
		if (listener == null) {
			Log.e(TAG, "getLocalDataList " + databaseName + " parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "getLocalDataList " + databaseName);
		// Only the listener is checked, so a null id is passed on as is.
		JNIInterface.getInstance().RequestLocalDataById(CibnBase.handleId, appId, databaseName, tabelType, id, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 获取本地数据库范围指定表记录
	 * @param databaseName 数据库名
	 * @param tabelType 表类型
	 * @param startIndex 起点索引
	 * @param size 记录个数
	 */
	protected void getLocalDataList(String databaseName, String tabelType, Integer startIndex, Integer size, HttpResponseListener listener) {
		// Unboxing makes a null startIndex or size throw NullPointerException before registration;
		// size 0 passes the check.
		if (startIndex < 0 || size < 0 || listener == null) {
			Log.e(TAG, "getLocalDataList " + databaseName + " parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "getLocalDataList " + databaseName + " --> startIndex = " + startIndex + " , number = " + size);
		JNIInterface.getInstance().RequestLocalDataList(CibnBase.handleId, appId, databaseName, tabelType, startIndex, size, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/** 获取已同步时间 */
	public  long getServeTime() {
		// The native value is returned as is.
		long result = JNIInterface.getInstance().getServeTime(CibnBase.handleId);
		return result;
	}
	
	/**
	 * 终端资溜记录，存入数据库
	 * @param jsonObj 终端资溜记录json字符串
	 * @param listener 请求结果反馈
	 */
	protected void logUtaskStatPut(String jsonObj, HttpResponseListener listener) {
		if (listener == null) {
			Log.e(TAG, "logUtaskStatPut parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "logUtaskStatPut -->  appId = " + appId + " , json = " + jsonObj);
		// A null jsonObj throws at getBytes after registration, since only the listener is
		// checked.
		JNIInterface.getInstance().logUtaskStatPut(CibnBase.handleId, appId, jsonObj, jsonObj.getBytes().length);
	}
	
	/**
	 * 播放弹出消息回应
	 * @param category 消息分类
	 * @param flag 消息标志位
	 * @param listener 请求结果反馈
	 */
	protected void notifyUtermMsgResult(String category, Integer flag, HttpResponseListener listener) {
		if (listener == null || category == null || flag == null) {
			Log.e(TAG, "notifyUtermMsgResult parameters is invalid , checkUserVipState failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		// flag is unboxed for the native call; the null check above prevents a
		// NullPointerException.
		Log.d(TAG, "notifyUtermMsgResult id = " + category + "  flag = " + flag);
		JNIInterface.getInstance().notifyUtermMsgResult(CibnBase.handleId, appId, category, flag, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 播放开始，结束统计上报
	 * @param album_id 存储专辑信息id
	 * @param video_id 存储视频信息id
	 * @param port 存储端口id
	 * @param url 存储后台服务器url
	 * @param bodyJson 存储任务统计数据json字符串
	 * @param listener 请求结果反馈
	 */
	protected void promusUtaskPost(Integer album_id, Integer video_id, Integer port, String url, String bodyJson, HttpResponseListener listener) {
		if (listener == null || url == null) {
			Log.e(TAG, "promusUtaskPost parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "promusUtaskPost -->  appId = " + appId + " , json = " + bodyJson);
		// The three Integer arguments are unboxed and bodyJson is not checked, so a null in any of
		// them throws NullPointerException.
		JNIInterface.getInstance().promusUtaskPost(CibnBase.handleId, album_id, video_id, port, url, url.getBytes().length, bodyJson, bodyJson.getBytes().length);
	}
	
	/**
	 * 上报下载速度
	 * @param port 端口id
	 * @param url 服务器url
	 * @param bodyJson 上报的信息包含任务Id、片Id和下载速度
	 * @param listener 请求结果反馈
	 */
	protected void promusUtaskPushSpeed(Integer port, String url ,String bodyJson, HttpResponseListener listener) {
		if (listener == null || url == null) {
			Log.e(TAG, "promusUtaskPushSpeed parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "promusUtaskPushSpeed -->  appId = " + appId + " , json = " + bodyJson);
		// The native return value is used only in the following debug line.
		int what = JNIInterface.getInstance().promusUtaskPushSpeed(CibnBase.handleId, port, url ,url.getBytes().length, bodyJson, bodyJson.getBytes().length);
		Lg.d(TAG, CibnBase.handleId + "---promusUtaskPushSpeed -->  what = " + what);
	}
	
	/**
	 * 硬件上报
	 * @param jsonObj 存储硬件信息json格式字符串
	 * @param listener 请求结果反馈
	 */
	protected void reportHardwareInfo(String jsonObj, HttpResponseListener listener) {
		if (listener == null || jsonObj == null) {
			Log.e(TAG, "reportHardwareInfo parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "reportHardwareInfo -->  appId = " + appId + " , json = " + jsonObj);
		// A different native entry point from the url overload below, which calls
		// ReportHardwarInfo.
		JNIInterface.getInstance().ReportHardwareInfo(CibnBase.handleId, appId, jsonObj, jsonObj.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 硬件上报
	 * @param url 上报url
	 * @param jsonObj 存储硬件信息json格式字符串
	 * @param listener 请求结果反馈
	 */
	protected void reportHardwareInfo(String url, String jsonObj, HttpResponseListener listener) {
		if (listener == null || jsonObj == null || url == null) {
			Log.e(TAG, "reportHardwareInfo parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "reportHardwareInfo --> url = " + url + " , json = " + jsonObj + " , appId = " + appId);
		// The url and its length come before the JSON in this call.
		JNIInterface.getInstance().ReportHardwarInfo(CibnBase.handleId, appId, url, url.getBytes().length, jsonObj, jsonObj.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 用户设备安装（卸载）短视频app的列表数据上传
	 * @param jsonObj 存储设备安装（卸载）短视频app的列表数据json格式字符串
	 * @param listener 请求结果反馈
	 */
	protected void reportInstalledAppInfo(String jsonObj, HttpResponseListener listener) {
		if (listener == null || jsonObj == null) {
			Log.e(TAG, "reportInstalledAppInfo parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Lg.d(TAG, "reportInstalledAppInfo -->  appId = " + appId + " , json = " + jsonObj);
		// The JSON is sent with its byte length, like the other reports.
		JNIInterface.getInstance().ReportInstalledAppInfo(CibnBase.handleId, appId, jsonObj, jsonObj.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 发送Get请求
	 * @param type 请求接口类型
	 * @param url 请求url
	 * @param listener 请求结果反馈
	 */
	protected void requestEpgByGet(Integer type, String url, HttpResponseListener listener) {
		if (listener == null || url == null) {
			Log.e(TAG, "requestEpgByGet parameters is invalid , request failed .");
			return;
		}
		int appId = putIntoRequestQueue(listener);
		Log.d(TAG, "v --> url = " + url + " , appId = " + appId);
		// In this call type comes before appId, while RequestEpgByGetWithCache takes appId first.
		JNIInterface.getInstance().RequestEpgByGet(CibnBase.handleId, type, appId, url, url.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 发送Get请求
	 * @param url 请求url
	 * @param type 请求接口类型
	 * @param listener 请求结果反馈
	 */
	protected void requestEpgByGet(String url, Integer type, SimpleHttpResponseListener listener) {
		if (listener == null || url == null) {
			Log.e(TAG, "requestEpgByGet parameters is invalid , request failed .");
			return;
		}
		// The url is stored on the listener before it is registered and the request starts, so it
		// is set before any response can arrive.
		listener.setRequestUrl(url);
		int appId = putIntoRequestQueue(listener);
		Log.d(TAG, "v --> url = " + url + " , appId = " + appId);
		// The id lives in requestCache2, so JNICallback answers through handleResponse or
		// handleError.
		JNIInterface.getInstance().RequestEpgByGetWithCache(CibnBase.handleId, appId, type, url, url.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
	/**
	 * 发送Post请求
	 * @param url 请求url
	 * @param key 缓存的key
	 * @param jsonObj 请求body
	 * @param requestType 请求接口类型
	 * @param listener 请求结果反馈
	 */
	protected void requestEpgByPost(String url, String key, String jsonObj, Integer requestType, SimpleHttpResponseListener listener) {
		// All four references are checked; requestType is unboxed at the native call, so a null
		// one throws NullPointerException after registration.
		if (listener == null || url == null || key == null || jsonObj == null) {
			Log.e(TAG, "requestEpgByPost parameters is invalid , request failed .");
			return;
		}
		listener.setRequestUrl(url);
		int appId = putIntoRequestQueue(listener);
		Log.d(TAG, "v --> url = " + url + " , appId = " + appId);
		// The cache key and its length come first, then the url, then the body, each followed by
		// its byte length.
		JNIInterface.getInstance().RequestEpgByPost(CibnBase.handleId, appId, requestType, key, key.getBytes().length, url, url.getBytes().length, jsonObj, jsonObj.getBytes().length, CALLBACKMETHODNAME, CALLBACKMETHODLENTH);
	}
	
}
