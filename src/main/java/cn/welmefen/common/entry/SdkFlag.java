/*
 * Lists the fusion types a build can run under. NONE is what SdkUtils passes when it only needs to
 * read meta-data switches.
 */
package cn.welmefen.common.entry;

/**
 * 融合类型
 */
public enum SdkFlag {
	NONE, KKK, JCPLAY, FISH
}
