/*
 * Plain holder of event fields; DataManager fills name and time (epoch milliseconds) when it
 * stores one.
 */
package cn.draritro.data.bean;

/** 上报事件数据 */
public class EventBean {
	public String gameId, utma, channel, fromId, gameVersion, platformVersion, version, userId, guid, serverId,
			serverName, roleId, roleName, roleLevel, vipLevel, balance, name;
	public long time;
}
