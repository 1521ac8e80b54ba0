/*
 * Holds the SDK's preference keys, the mutable project, app and channel ids, and paths. The static
 * final paths are computed when the class loads, from CibnBase.mContext and DlManager. So the
 * first non-constant access must come after both are initialised, or class initialisation fails.
 * The helpers build download cache directories through DlManager and private directories through
 * Context.getDir.
 */
package cn.braletor.terminalsdk.base.config;

import android.content.Context;

import java.io.File;

import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.sdk.advert.utils.Util;
import cn.braletor.terminalsdk.base.utils.PathUtils;
import cn.braletor.terminalsdk.dl.DlManager;

/**
 * 存储部分参数常量
 * 
 */
public class Constant {

	public static final String REPORT_NAME = "54007Report";

	public static final String SO_UPDATE_CODE = "SO_UPDATE_CODE";
	public static final String JAR_UPDATE_CODE = "JAR_UPDATE_CODE";
	public static final String JAR_CLASS_NAME = "JAR_CLASS_NAME";

	public static boolean showFirstLevel = false;
	/**
	 * Empty until CibnBase.init decrypts a valid three-part id.
	 */
	public static String PROJ_ID = "";
	public static String APP_ID = "";
	public static String CHN_ID = "";

	public static String VERSION_NAME = "";

	public static boolean isFirst = true;

	public static final String JNICACHEPATH = PathUtils.getJniCachePath();// 缓存文件路径
	/**
	 * Built directly from the package name under the fixed /data/data root rather than from a
	 * context API.
	 */
	public static final String DATABASEPATH = "/data/data/"
			+ PathUtils.getPackageName(CibnBase.mContext.getApplicationContext()) + "/databases/sdk";// DB缓存文件路径
	/**
	 * Class path handed to the native layer so it can find its callback class.
	 */
	public static final String JNICLASSPATH = PathUtils
			.getJNICLASSPATHpkName(CibnBase.mContext.getApplicationContext()) + "/base/jni/sdk/JNIInterface";
	public static final String RECOMMENDPATH = DlManager.getInstance().getDataCacheDir().toString();

	/**
	 * Compile-time constants like this are inlined by javac, so using them does not trigger the
	 * class's static path initialisation.
	 */
	public static final String cryptKey = "cibnkey1024";
	
	public final static String TERMTYPE = "TERMTYPE";
	
	/**
	 * Baselines for SystemConfig's ratios; a 1920-pixel-wide screen at density 1.5 gives
	 * ScreenScale 1.5 and DesityScale 1.5.
	 */
	public static final float DEFAULT_DESITY = 1.0f;
	public static final int DEFAULT_SCREEN_WIDTH = 1280;
	
	/**
	 * Falls back to reading the version from SystemConfig's context when init left it null or
	 * empty.
	 */
	public static String getVersionName() {
		if (VERSION_NAME == null || VERSION_NAME.equals("")) {
			VERSION_NAME = Util.getVersionName(SystemConfig.getContext());
		}
		return VERSION_NAME;
	}

	/**
	 * The temporary download directories use the names from getPathNameS and getPathNameJ, while
	 * the final ones use the fixed cibnsecret names.
	 */
	public static String getDownFileLibsPathNameS() {
		return DlManager.getInstance().getmCacheDir(Constant.getPathNameS()).toString();
	}

	public static String getDownFileLibsPathS() {
		return DlManager.getInstance().getmCacheDir("cibnsecretS").toString();

	}

	public static String getDownFileLibsPathNameJ() {
		return DlManager.getInstance().getmCacheDir(Constant.getPathNameJ()).toString();

	}

	public static String getDownFileLibsPathJ() {
		return DlManager.getInstance().getmCacheDir("cibnsecretJ")
				.toString();

	}

	public static String getFileLibsDexPath(Context mContext) {
		// getDir creates the private directory if it is missing; Android stores it with an "app_"
		// prefix.
		File filesDir = mContext.getDir("dex", Context.MODE_PRIVATE);
		return filesDir.getAbsolutePath();
	}

	public static String getFileLibsPath(Context mContext) {
		File mSoDir = mContext.getDir("Jar", Context.MODE_PRIVATE);
		return mSoDir.getAbsolutePath();
	}

	public static String getFileSoPath(Context mContext) {
		File mSoDir = mContext.getDir("libs", Context.MODE_PRIVATE);
		return mSoDir.getAbsolutePath();

	}

	public static String getPathNameS() {
		String cibntemporaryS = "cibntemporaryS";
		return cibntemporaryS;
	}

	public static String getPathNameJ() {
		String cibntemporaryJ = "cibntemporaryJ";
		return cibntemporaryJ;
	}

}
