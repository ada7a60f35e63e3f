// Stand-in for the Shanyan one-key login SDK (not served by any registry): a result callback of OneKeyLoginManager.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getPhoneCode(int code, String result);
}
