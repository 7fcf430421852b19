/*
 * Builds the FISH channel adapter, named "fish", for any non-negative id.
 */
package cn.welmefen.control;

import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.impl.KkkChannelImpl;

/**
 * FISH融合的渠道，渠道id缺失(-1)时返回null
 */
public class FishChannelFactory {
	public static ChannelApi create(int channelId) {
		return channelId < 0 ? null : new KkkChannelImpl(channelId, "fish");
	}
}
