// Stand-in for the Alibaba (Baichuan) auth SDK (not served by any registry): a signed-in Taobao session.
package com.ali.auth.third.core.model;

public class Session {
}
