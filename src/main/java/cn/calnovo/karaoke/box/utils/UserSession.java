/*
 * Keeps the current user in a lazily created process-wide singleton, backed by a JSON copy in
 * PreferenceStore under Preference.USER_INFO. The user is parsed from that JSON on first access
 * and written back or removed on each setUser. The cached field and the stored copy therefore stay
 * in step as long as changes go through setUser.
 */
package cn.calnovo.karaoke.box.utils;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.database.PreferenceStore;

import com.alibaba.fastjson.JSON;

/**
 * 用户信息
 */
public class UserSession {

    private static volatile UserSession instance;
    public static synchronized UserSession getInstance(){
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private UserBean user;
    public UserBean getUser() {
        // When nothing is stored the field stays null, so the next call tries the store again.
        if (user == null) {
            String userJson = PreferenceStore.getInstance().getString(Preference.USER_INFO, null);
            if (userJson != null) {
                user = JSON.parseObject(userJson, UserBean.class);
            }
        }
        return user;
    }
    /**
     * null removes the stored copy. Otherwise the whole bean is serialized, so later edits to the
     * same object persist only after setUser is called again.
     */
    public void setUser(UserBean cachedUser) {
        this.user = cachedUser;
        if (this.user == null) {
            PreferenceStore.getInstance().remove(Preference.USER_INFO);
        } else {
            PreferenceStore.getInstance().putString(Preference.USER_INFO, JSON.toJSONString(this.user));
        }
    }
    /**
     * 用户是否登录
     */
    public boolean isLoggedIn() {
        if (user == null) {
            user = getUser();
        }

        // Logged in means a user exists with a non-empty uuid.
        if (user != null && !TextUtils.isEmpty(user.uuid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为VIP
     */
    public boolean isVip() {
        try {
            if (user == null) {
                user = getUser();
            }
            // Only a vipStatus of exactly 1 counts as VIP.
            if (user != null && user.vipStatus == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 用户退出登录状态
     */
    public void logout() {
        if (user == null) {
            user = getUser();
        }

        // Only uuid is cleared and the rest of the bean is saved again, so isLoggedIn becomes
        // false while the other fields stay stored.
        if (user != null && !TextUtils.isEmpty(user.uuid)) {
            user.uuid = null;
            setUser(user);
        }
    }


}
