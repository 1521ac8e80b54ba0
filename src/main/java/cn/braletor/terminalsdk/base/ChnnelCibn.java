/*
 * Works out which package name the SDK runs under and turns it into a numeric channel id.
 * setPackageName settles the name. A host-set CibnBase.packageName is kept only when it is in the
 * allowed list. Otherwise the name stored in shared preferences wins, and failing that the name is
 * read from the context and saved. getChannelId calls setPackageName on every call and maps the
 * result through a fixed table.
 */
package cn.braletor.terminalsdk.base;

import android.util.Log;

import cn.braletor.terminalsdk.base.config.SystemConfig;
import cn.braletor.terminalsdk.base.utils.PathUtils;
import cn.braletor.terminalsdk.base.utils.SharePrefUtils;

public class ChnnelCibn {
	/**
	 * Holds the last computed id; if setPackageName returns null, the previous value is returned
	 * unchanged.
	 */
	private static long channelId=10100;
	public static long getChannelId(){
		String pName=setPackageName();
		Log.i("cibn_packageName",""+"cibn_packageName:"+pName);
		if(pName!=null){
			// Unlisted package names fall back to 10100, and two names share 10009.
			if(pName.equals("cn.braletor.ott")){
				channelId=10006;
			}else if(pName.equals("cn.krcom.tv")){
				channelId=10005;
			}else if(pName.equals("net.myvst.v2")){
				channelId=10004;
			}else if(pName.equals("com.cibn.tv")){
				channelId=10003;
			}else if(pName.equals("cn.calnovo.karaoke.box")){
				channelId=10002;
			}else if(pName.equals("cn.cibn.terminaldemo")){
				channelId=10009;
			}else if(pName.equals("cn.braletor.terminal")){
				channelId=10009;
			}else if(pName.equals("cn.braletor.paysdk")){
				channelId=10008;
			}else{
				channelId=10100;
			}
		}
		return channelId;
	}
	public static String setPackageName() {
		boolean ifHave = false;
		// Only these names may override the stored name; any other preset value is replaced by the
		// stored or context package name.
		String[] pack = { "cn.braletor.paysdk" };
		if (CibnBase.packageName != null) {
			for (int i = 0, len = pack.length; i < len; i++) {
				if (CibnBase.packageName.equals(pack[i])) {
					ifHave = true;
				}
			}
		}
		String filePack = SharePrefUtils.getString(
				"CIBN_PACKAGENAME", null);
		if (ifHave) {
			// The first allowed name is persisted once and never overwritten here.
			if (filePack == null) {
				SharePrefUtils.saveString("CIBN_PACKAGENAME",
						CibnBase.packageName);
			}
		} else {
			if (filePack != null) {
				CibnBase.packageName = filePack;
			} else {
				CibnBase.packageName = PathUtils
						.getPackageName(SystemConfig.getContext());
				SharePrefUtils.saveString("CIBN_PACKAGENAME",
						CibnBase.packageName);
			}
		}
		return CibnBase.packageName;
	}
}
