/*
 * Holds cache and device-id helpers for the game screens. Cached JSON is stored in DbCacheDao as
 * key-value rows, either under the fixed key GAME_ROOM or under a key the caller gives. Each write
 * inserts when the lookup comes back empty and updates otherwise. setMsaOaid asks MiitHelper for
 * the device ids; on a non-empty id it stores the id in SharedPreferences and Constant.MSA_OAID
 * and then notifies the caller.
 */
package com.obdetec.mrd.activity.gameAad;

import android.content.Context;
import android.text.TextUtils;

import com.norrono.library.util.Constant;
import com.norrono.library.util.SharePreUtil;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.interfaces.RequestCallBack;
import com.obdetec.mrd.tools.Tools;

public class GameDataTools {
    private static GameDataTools tools;

    /**
     * Lazily creates the one shared instance on the first call.
     */
    public static GameDataTools instance() {
        if (tools == null) {
            tools = new GameDataTools();
        }
        return tools;
    }

    /**
     * Returns an empty string if the database lookup throws, so callers can test the result with
     * TextUtils.isEmpty.
     */
    public String searchGameRoom(Context context) {
        try {
            return (DbCacheDao.getInstance(context).searchValue("GAME_ROOM"));
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        return "";
    }

    public String searchGameRoom(Context context, String MSA_OAID) {
        try {
            return (DbCacheDao.getInstance(context).searchValue(MSA_OAID));
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        return "";
    }

    /**
     * Upsert on GAME_ROOM: an empty or null stored value leads to insertValue, and anything else
     * is replaced through updateValue.
     */
    public void insertGameRoom(Context context, String json) {
        try {
            if (TextUtils.isEmpty(searchGameRoom(context))) {
                DbCacheDao.getInstance(context).insertValue("GAME_ROOM", json);
            } else {
                DbCacheDao.getInstance(context).updateValue("GAME_ROOM", json);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * The same insert-or-update as above, keyed by the given MSA_OAID string instead of GAME_ROOM.
     */
    public void insertGameRoom(Context context, String json, String MSA_OAID) {
        try {
            if (TextUtils.isEmpty(searchGameRoom(context, MSA_OAID))) {
                DbCacheDao.getInstance(context).insertValue(MSA_OAID, json);
            } else {
                DbCacheDao.getInstance(context).updateValue(MSA_OAID, json);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    public void setMsaOaid(Context context, RequestCallBack requestCallBack) {
        try {
            MiitHelper miitHelper = new MiitHelper();
            // The result arrives through OnIdsAvailed. requestCallBack runs only after a non-empty
            // id is saved, so a caller waiting on it is never called when the id is empty; that
            // case only shows a toast.
            miitHelper.getDeviceIds(context, new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvailed(boolean isSupport, String _oaid) {
                    try {
                        if (!TextUtils.isEmpty(_oaid)) {
                            SharePreUtil.saveString(context, "KEY_MSAOAID", _oaid);
                            Constant.MSA_OAID = _oaid;
                            if (requestCallBack != null) {
                                requestCallBack.callback();
                            }
                        } else {
                            Tools.getInstance().myToast(context, "msaoaid为空", true);
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
