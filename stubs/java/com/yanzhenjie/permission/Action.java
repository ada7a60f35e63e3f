// Stand-in for the AndPermission library (the served 2.0.1 has another API): the granted/denied callback.
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {

    void onAction(List<String> permissions);
}
