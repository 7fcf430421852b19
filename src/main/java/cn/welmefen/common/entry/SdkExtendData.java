package cn.welmefen.common.entry;

/**
 * 角色信息
 */
public class SdkExtendData {
	/**
	 * Role snapshot that the reportRole* methods receive and log through toString. Every field is
	 * a String, levels and money included, so callers pass numbers as text and nothing here parses
	 * or checks them.
	 */
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String roleCTime;
	private String vipLevel;
	private String userMoney;
	/**
	 * Spelled servceId, and the matching getter and setter keep that spelling, so callers must use
	 * it as it stands.
	 */
	private String servceId;
	private String servceName;
	private String partyid;
	private String partyname;
	private String power;

	public String getRoleId() { return roleId; }

	public void setRoleId(String roleId) { this.roleId = roleId; }

	public String getRoleName() { return roleName; }

	public void setRoleName(String roleName) { this.roleName = roleName; }

	public String getRoleLevel() { return roleLevel; }

	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

	public String getRoleCTime() { return roleCTime; }

	public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }

	public String getVipLevel() { return vipLevel; }

	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

	public String getUserMoney() { return userMoney; }

	public void setUserMoney(String userMoney) { this.userMoney = userMoney; }

	public String getServceId() { return servceId; }

	public void setServceId(String servceId) { this.servceId = servceId; }

	public String getServceName() { return servceName; }

	public void setServceName(String servceName) { this.servceName = servceName; }

	public String getPartyid() { return partyid; }

	public void setPartyid(String partyid) { this.partyid = partyid; }

	public String getPartyname() { return partyname; }

	public void setPartyname(String partyname) { this.partyname = partyname; }

	public String getPower() { return power; }

	public void setPower(String power) { this.power = power; }

	@Override
	public String toString() {
		// This text is what the channel's role reports log. Unset fields print as "null", for
		// example "角色 null(null) 等级null vipnull 区服 null(null)".
		return "角色 " + roleName + "(" + roleId + ") 等级" + roleLevel + " vip" + vipLevel + " 区服 " + servceName + "(" + servceId + ")";
	}
}
