// Stand-in for the JD Kepler SDK (not served by any registry): the open-JD-app status callback.
package com.kepler.jd.Listener;

public interface OpenAppAction {

    void onStatus(int status, String pageUrl);
}
