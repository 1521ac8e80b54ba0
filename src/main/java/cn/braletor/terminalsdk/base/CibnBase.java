/*
 * Entry point that brings up the SDK. The host calls init with its context, an encrypted id, a key
 * and a terminal type. init fills static identity fields and decrypts the id into project, app and
 * channel ids. It then builds a JNIConfig, serialises it to JSON and starts the native layer,
 * keeping the returned handle. After that it runs device auth, AMS auth, secret copying and the
 * EPG requests. Hot-update data is attached separately through setHotJarInit and read back through
 * the getters.
 */
package cn.braletor.terminalsdk.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import cn.braletor.sdk.advert.utils.DeviceUtils;
import cn.braletor.sdk.advert.utils.Util;
import cn.braletor.terminalsdk.ams.AmsClient;
import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.base.config.JNIConfig;
import cn.braletor.terminalsdk.base.config.SystemConfig;
import cn.braletor.terminalsdk.base.jni.JNIInterface;
import cn.braletor.terminalsdk.base.jni.JNIRequest;
import cn.braletor.terminalsdk.base.lib.secret.HotJarMsgInterface;
import cn.braletor.terminalsdk.base.utils.Crypt;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.base.utils.SharePrefUtils;
import cn.braletor.terminalsdk.bean.HotJarBean;
import cn.braletor.terminalsdk.dl.DlManager;
import cn.braletor.terminalsdk.tms.DeviceAuthMethod;

import com.alibaba.fastjson.JSON;

/**
 * 
 * 中间件SDK抽象接口
 */
public class CibnBase {

	 private static final String TAG = "CibnBase";

    /**
     * Created lazily on the first getInstance call and reused after.
     */
    private static CibnBase instance;


	public static String cibnTermId;
	public static String cibnAppId;
	/**
	 * Native handle returned by InitJNI during init.
	 */
	public static long handleId;
	public final static String termOsNam = "android";
	public static String termOsVersion = "";
	public final static String sdkVersion = "1.0.1.0";
	public static Context mContext;

	/**
	 * Resolved by ChnnelCibn.setPackageName; a host may preset it before init to pick an allowed
	 * package name.
	 */
	public static String packageName;

	public static CibnBase getInstance() {
		if (instance == null) {
			instance = new CibnBase();
		}
		return instance;
	}

	/**
	 * Both stay null until setHotJarInit runs; SystemConfig.isHotJar treats a null bean as no hot
	 * update.
	 */
	private HotJarBean hotJarBean = null;
	private HotJarMsgInterface hotJarMsgInterface = null;

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public HotJarBean getHotJarBean() {
		return hotJarBean;
	}

	public HotJarMsgInterface getHotJarMsgInterface() {
		return hotJarMsgInterface;
	}

	public void init(Context context, String id, String cryptKey, int setupTopType) {
		// 1.修复第三方接入字体大小影响
		Resources resources = context.getResources();
		// A non-default font scale on the host's shared Resources is reset to 1.
		if (resources.getConfiguration().fontScale != 1f) {
			Configuration configuration = new Configuration();
			configuration.setToDefaults();
			configuration.fontScale = 1f;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
			// createConfigurationContext exists only from API 17; older devices update the
			// Resources again instead.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				context.createConfigurationContext(configuration);
			} else {
				resources.updateConfiguration(configuration, resources.getDisplayMetrics());
			}
		}
		// 2.初始化Context等信息
		mContext = context.getApplicationContext();
		termOsVersion = getSystemVersion();
		Lg.i(TAG, "------context.getName--->>" + context.getClass().getName());

		// mContext and DlManager are set up before Constant is first loaded, because Constant's
		// static paths read both at class initialisation.
		JNIRequest.getInstance();
		DlManager.getInstance().init(mContext);
		SystemConfig.initContxt(mContext);
		SharePrefUtils.saveInt(Constant.TERMTYPE, setupTopType);
		SharePrefUtils.saveString(Constant.cryptKey, cryptKey);

		// Runs after SystemConfig.initContxt, because its fallback reads the package from
		// SystemConfig.getContext().
		packageName = ChnnelCibn.setPackageName();
		try {
			// The id is decrypted with the fixed key in Constant and must split into exactly three
			// parts. For example, "p&a&c" gives PROJ_ID p, APP_ID a and CHN_ID c. Any other count
			// leaves the ids empty, and exceptions are only printed, so init continues.
			String key = Crypt.decrypt(id, Constant.cryptKey);
			String[] data = key.split("&");
			if (data.length == 3) {
				Constant.PROJ_ID = data[0];
				Constant.APP_ID = data[1];
				Constant.CHN_ID = data[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constant.VERSION_NAME = Util.getVersionName(mContext);

		// 3.初始化JNI的参数
		JNIConfig  jniConfig = new JNIConfig();
		jniConfig.setPromusChnid(ChnnelCibn.getChannelId());
		jniConfig.setVercode(Constant.getVersionName());
		jniConfig.setCachepath(Constant.JNICACHEPATH);
		jniConfig.setSldbpath(Constant.DATABASEPATH);
		Lg.d(TAG, Constant.DATABASEPATH);
		jniConfig.setAvailsize(Util.getAvailableSDCardSize());
		String deviceId = DeviceUtils.getDeviceId(mContext);
		Lg.d(TAG, "deviceId : " + deviceId);
		jniConfig.setDevId(deviceId);
		jniConfig.setChnId(String.valueOf(Constant.CHN_ID));
		jniConfig.setMac(DeviceUtils.getLanMac());
		jniConfig.setMac2(DeviceUtils.getWlanMac(mContext));
		jniConfig.setAppId(String.valueOf(Constant.APP_ID));
		jniConfig.setProjId(Constant.PROJ_ID);

		jniConfig.setCallback_class_path(Constant.JNICLASSPATH);
		Lg.d("cibnBase", Constant.JNICLASSPATH);
		jniConfig.setChatmsg_method_name("messageCallback");

		String jniConfigJson = JSON.toJSONString(jniConfig);
		Lg.d(TAG, "JNIConfig = " + jniConfigJson);

		// The length passed is the byte count in the platform default charset, not the character
		// count.
		handleId = JNIInterface.getInstance().InitJNI(0L,
				jniConfigJson, jniConfigJson.getBytes().length);
		Lg.d(TAG, "jni handleId = " + handleId);
		// 4.设备鉴权
		DeviceAuthMethod.getInstance().deviceAuth();
		
		AmsClient.getInstance().initAmsAuth(mContext, null);
		
		SystemConfig.secretVoid();
		SystemConfig.getTID();
		Lg.d(TAG, "---SOS--comcaMgmtGetSover--->>" + JNIRequest.getInstance().comcaMgmtGetSover());


	}

	public void setHotJarInit(HotJarBean hotJarBean,
			HotJarMsgInterface hotJarMsgInterface) {
		this.hotJarBean = hotJarBean;
		this.hotJarMsgInterface = hotJarMsgInterface;
	}

}
