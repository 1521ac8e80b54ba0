/*
 * Keeps the SDK's application Context and the screen metrics derived from it. initContxt stores
 * the context only once but re-reads the screen info on every call. getContext uses reflection on
 * ActivityThread to find the Application when no context was stored, and that path also runs
 * initContxt. The rest are entry points used by CibnBase.init: the two EPG requests, a hot-update
 * check and a step that initialises DlManager and copies secret files.
 */
package cn.braletor.terminalsdk.base.config;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.jni.HttpRequest;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.base.utils.Utils;
import cn.braletor.terminalsdk.dl.DlManager;

public class SystemConfig {
	private static final String TAG = "SystemConfig";
	/**
	 *  保存的Context  
	 */
	private static Context applicationContext;
	/**
	 * 获取当前屏幕的像素宽度，不是物理尺寸
	 */
	public static int ScreenWidth = 1920;
	/**
	 * 获取当前屏幕的像素高度，不是物理尺寸
	 */
	public static int ScreenHeight = 1080;
	/**
	 * 获取当前屏幕的Dpi（屏幕像素密度）
	 */
	public static int ScreenDpi = 240;
	
	/**
	 * 获取当前系统屏幕Desity与基准Desity之比
	 */
	public static float DesityScale = 1.5f;
	/**
	 *	获取当前系统屏幕宽度和基准宽度之比
	 */
	public static float ScreenScale = 1.5f;
	
	/**
	 *	获取当前系统屏幕Desity
	 */
	public static float ScreenDesity = 1.5f;
	/**
	 * 初始化：基本信息
	 * @param context
	 */
	public static void initContxt(Context context){
		if (context == null)
			return;
		// The first stored context wins, and an Activity is reduced to its application context so
		// it is not held.
		if (applicationContext == null) {
			if (context instanceof Application)
				applicationContext = context;
			else
				applicationContext = context.getApplicationContext();
		}
		
		// Utils and the screen fields use the passed context itself, not the stored one.
		Utils.initInitialization(context);
		initScreenInfo(context);
	}
	/**
	 * 获取系统Context
	 * @return
	 */
	public static Context getContext(){
		if(applicationContext != null){
			return applicationContext;
		}
		// Reflection reaches the hidden ActivityThread.currentActivityThread().getApplication() to
		// find the process Application.
		try{
			Class activityThread = Class.forName("android.app.ActivityThread");     
		     Method currentActivityThread = activityThread.getMethod("currentActivityThread");
		     Object currentActivityThreadInstance = currentActivityThread.invoke(null);  //获取currentActivityThread 对象

	        //获取Application对象
		     Method getApplication = activityThread.getMethod("getApplication");
		     Object mInitialApplication = getApplication.invoke(currentActivityThreadInstance);
	        if (mInitialApplication != null){
	        	initContxt((Application)mInitialApplication);
	            return (Context)mInitialApplication;
	        }else {
	            // The thrown exception is caught just below, so a missing Application ends in a
	            // null return.
	            throw new NullPointerException("App should init first!");
	        }
		}catch (Throwable e) {
            e.printStackTrace();
        }
		return null;
	}
	public static boolean getContextIsnull(){
		return applicationContext == null;
	}
	/**
	 * 获取屏幕信息
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private static void initScreenInfo(Context context){
		DisplayMetrics dm;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		ScreenDpi = dm.densityDpi;
		ScreenDesity = dm.density;
		// With the 1280-pixel and density-1.0 baselines, a 1920x1080 screen at density 1.5 gives
		// ScreenScale 1.5 and DesityScale 1.5.
		ScreenScale = ScreenWidth / (float)Constant.DEFAULT_SCREEN_WIDTH;
		DesityScale = ScreenDesity / Constant.DEFAULT_DESITY;
		// Heights 901 to 1259 snap to 1080 and 541 to 900 snap to 720, so 1200 becomes 1080 and
		// 600 becomes 720. Heights of 540 or less, or 1260 or more, stay as measured.
		if(ScreenHeight > 900 && ScreenHeight < 1260){
			// 适配1080
			ScreenHeight = 1080;
		}else if(ScreenHeight > 540 && ScreenHeight <= 900){
			// 适配720
			ScreenHeight = 720;
		}
		Lg.d(TAG, "dm.toString : "+dm.toString()+" , screenDpi : "+ScreenDpi);
	}
	
	public static void getTID(){
		// Request ids 1 and 2 go out with empty parameters, and each reply goes to its own
		// listener.
		HttpRequest.getInstance().excute("requestEpgByGet", 1,"", new EpgRequestListener1());
		HttpRequest.getInstance().excute("requestEpgByGet", 2,"", new EpgRequestListener2());
	}
	/**
	 * 是否有热更新包的信息
	 * @return
	 */
	public static boolean isHotJar(){
		// Reports a hot update only when a bean is attached and its isHot value equals 54007.
		return CibnBase.getInstance().getHotJarBean() != null && CibnBase.getInstance().getHotJarBean().getIsHot() == 54007;
	}
	
	public static void secretVoid() {
		
		// Re-initialises DlManager with the resolved context before the secret files are copied.
		DlManager.getInstance().init(SystemConfig.getContext());

		Utils.coppySecret();

	}

}
