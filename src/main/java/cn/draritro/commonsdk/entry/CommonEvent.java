/*
 * Enum of three event names used as fixed identifiers; declaration order sets their ordinal
 * values.
 */
package cn.draritro.commonsdk.entry;

/** 融合事件名 */
public enum CommonEvent {
	SDK_INSTALL, SDK_INIT, SDK_EVENT_SDK_INIT_OK
}
