package cn.calnovo.karaoke.box.input.key;

/**
 * 默认的校验逻辑
 */

public class DefaultKeyChecker extends KeyChecker{
}
