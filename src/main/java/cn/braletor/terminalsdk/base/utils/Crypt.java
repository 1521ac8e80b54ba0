package cn.braletor.terminalsdk.base.utils;

/**
 * Would decrypt the maker's hidden ids (project, app, channel). Their decoder is left out: every
 * id reads as unreadable, so the ids stay empty and init goes on.
 */
public class Crypt {
    public static String decrypt(String data, String key) {
        return "";
    }
}
