package cn.welmefen.common.entry;

/**
 * 登录参数
 */
public class SdkLoginInfo {
}
