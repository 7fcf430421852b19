/*
 * Carries one purchase through the order flow as a mutable bean. The caller fills the role,
 * product and amount fields and passes it to createOrder. The order fields are then what pay reads
 * back when it asks the server for the order state. Fields with no getter logic are plain storage
 * with no validation.
 */
package cn.welmefen.common.entry;

/**
 * 充值信息，金额单位为分
 */
public class SdkChargeInfo {
	private String uid;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	/**
	 * Integer count of the smallest unit, so SdkUtils.buildDescription divides by 100 for display:
	 * 600 shows as "6元" and 650 as "6.5元".
	 */
	private int amount;
	/**
	 * Stored as given; no shown code derives amount from it or checks it.
	 */
	private int rate;
	private String productName;
	private String productId;
	/**
	 * Kept separate from productId, so a second product identifier can travel with the order
	 * without overwriting the first.
	 */
	private String productIdCp;
	private String des;
	private String callbackURL;
	private String callBackInfo;
	private String callBackInfoCP;
	private String sociaty;
	private String lastMoney;
	private String vipLevel;
	/**
	 * pay sends this value as "order_id" to the order-state query, so it must be set before pay is
	 * called.
	 */
	private String orderId;
	/**
	 * Stored as given; nothing here computes or checks it.
	 */
	private String orderSign;
	private String payChannelId;
	/**
	 * Defaults to false until a caller sets it; pay in the channel adapter reports its outcome by
	 * toast and never writes this field.
	 */
	private boolean state;
	private String msg;

	public String getUid() { return uid; }

	public void setUid(String uid) { this.uid = uid; }

	public String getServerId() { return serverId; }

	public void setServerId(String serverId) { this.serverId = serverId; }

	public String getServerName() { return serverName; }

	public void setServerName(String serverName) { this.serverName = serverName; }

	public String getRoleId() { return roleId; }

	public void setRoleId(String roleId) { this.roleId = roleId; }

	public String getRoleName() { return roleName; }

	public void setRoleName(String roleName) { this.roleName = roleName; }

	public String getRoleLevel() { return roleLevel; }

	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

	public int getAmount() { return amount; }

	public void setAmount(int amount) { this.amount = amount; }

	public int getRate() { return rate; }

	public void setRate(int rate) { this.rate = rate; }

	public String getProductName() { return productName; }

	public void setProductName(String productName) { this.productName = productName; }

	public String getProductId() { return productId; }

	public void setProductId(String productId) { this.productId = productId; }

	public String getProductIdCp() { return productIdCp; }

	public void setProductIdCp(String productIdCp) { this.productIdCp = productIdCp; }

	public String getDes() { return des; }

	public void setDes(String des) { this.des = des; }

	public String getCallbackURL() { return callbackURL; }

	public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }

	public String getCallBackInfo() { return callBackInfo; }

	public void setCallBackInfo(String callBackInfo) { this.callBackInfo = callBackInfo; }

	public String getCallBackInfoCP() { return callBackInfoCP; }

	public void setCallBackInfoCP(String callBackInfoCP) { this.callBackInfoCP = callBackInfoCP; }

	public String getSociaty() { return sociaty; }

	public void setSociaty(String sociaty) { this.sociaty = sociaty; }

	public String getLastMoney() { return lastMoney; }

	public void setLastMoney(String lastMoney) { this.lastMoney = lastMoney; }

	public String getVipLevel() { return vipLevel; }

	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

	public String getOrderId() { return orderId; }

	public void setOrderId(String orderId) { this.orderId = orderId; }

	public String getOrderSign() { return orderSign; }

	public void setOrderSign(String orderSign) { this.orderSign = orderSign; }

	public String getPayChannelId() { return payChannelId; }

	public void setPayChannelId(String payChannelId) { this.payChannelId = payChannelId; }

	public boolean isState() { return state; }

	public void setState(boolean state) { this.state = state; }

	public String getMsg() { return msg; }

	public void setMsg(String msg) { this.msg = msg; }

}
