/*
 * Empty subclass of the push SDK's JCommonService that adds no behavior of its own.
 */
package com.evsalix.app.util;

import cn.jpush.android.service.JCommonService;

public class QueuePushService extends JCommonService {
}
