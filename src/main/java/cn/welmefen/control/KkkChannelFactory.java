/*
 * Builds the KKK channel adapter. It returns null for a negative id, the Mi subclass for id 7 and
 * the plain adapter named "3k" otherwise.
 */
package cn.welmefen.control;

import android.content.Context;

import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.impl.KkkChannelImpl;
import cn.welmefen.common.impl.MiChannelImpl;
import cn.welmefen.common.util.MetaDataUtil;

/**
 * KKK融合的渠道，渠道id缺失(-1)时返回null
 */
public class KkkChannelFactory {
	/**
	 * The only id that gets MiChannelImpl; for example, 7 gives a "mi" adapter and 8 a "3k" one.
	 */
	public static final int MI_CHANNEL_ID = 7;

	public static ChannelApi create(Context context, int channelId, MetaDataUtil metaDataUtil) {
		if (channelId < 0)
			return null;
		return channelId == MI_CHANNEL_ID ? new MiChannelImpl(channelId) : new KkkChannelImpl(channelId, "3k");
	}
}
