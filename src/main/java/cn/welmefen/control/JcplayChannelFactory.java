/*
 * Builds the JCPLAY channel adapter, named "jc", for any non-negative id. context and metaDataUtil
 * are not consulted.
 */
package cn.welmefen.control;

import android.content.Context;

import cn.welmefen.common.api.ChannelApi;
import cn.welmefen.common.impl.KkkChannelImpl;
import cn.welmefen.common.util.MetaDataUtil;

/**
 * JCPLAY融合的渠道，渠道id缺失(-1)时返回null
 */
public class JcplayChannelFactory {
	public static ChannelApi create(Context context, int channelId, MetaDataUtil metaDataUtil) {
		return channelId < 0 ? null : new KkkChannelImpl(channelId, "jc");
	}
}
