/*
 * Bundles what a channel's init receives. The constants set here must be present before any server
 * call, because the channel adapter reads them as its request config every time.
 */
package cn.welmefen.common.entry;

import cn.welmefen.common.util.MetaDataUtil;
import cn.welmefen.control.SdkConstants;

/**
 * 初始化参数
 */
public class SdkInitInfo {
	private SdkFlag sdkFlag;
	/**
	 * KkkChannelImpl.config() returns this for every login, order and query request, so it must be
	 * non-null once init has run.
	 */
	private SdkConstants constants;
	private MetaDataUtil metaDataUtil;
	/**
	 * Stored and returned unchanged.
	 */
	private int fromId3k;
	private int rate;
	private String productName;
	/**
	 * Stored as given; AppInfoUtil.isDebug reads the manifest flag separately and does not consult
	 * this value.
	 */
	private boolean debug;

	public SdkFlag getSdkFlag() { return sdkFlag; }

	public void setSdkFlag(SdkFlag sdkFlag) { this.sdkFlag = sdkFlag; }

	public SdkConstants getConstants() { return constants; }

	public void setConstants(SdkConstants constants) { this.constants = constants; }

	public MetaDataUtil getMetaDataUtil() { return metaDataUtil; }

	public void setMetaDataUtil(MetaDataUtil metaDataUtil) { this.metaDataUtil = metaDataUtil; }

	public int getFromId3k() { return fromId3k; }

	public void setFromId3k(int fromId3k) { this.fromId3k = fromId3k; }

	public int getRate() { return rate; }

	public void setRate(int rate) { this.rate = rate; }

	public String getProductName() { return productName; }

	public void setProductName(String productName) { this.productName = productName; }

	public boolean isDebug() { return debug; }

	public void setDebug(boolean debug) { this.debug = debug; }

}
