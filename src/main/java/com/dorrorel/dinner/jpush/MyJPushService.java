/*
 * Subclasses the push library's common service and overrides nothing.
 */
package com.dorrorel.dinner.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService {
    // 其实空实现即可
}
