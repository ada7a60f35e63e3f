/*
 * Defines a callback that receives a Taobao auth Session.
 */
package com.obdetec.mrd.interfaces;

import com.ali.auth.third.core.model.Session;

/**
 * 淘宝授权登录回调
 */
public interface TBKListener {

    void tbkListener(Session session);
}
