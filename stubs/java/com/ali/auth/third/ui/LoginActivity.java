// Stand-in for the Alibaba (Baichuan) auth SDK (not served by any registry): a Taobao sign-in page that signs no one in.
package com.ali.auth.third.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Says that Taobao sign-in is not available and finishes with RESULT_CANCELED when closed.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView message = new TextView(this);
        message.setText("淘宝授权登录暂不可用");
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

        Button close = new Button(this);
        close.setText("返回");
        close.setOnClickListener(v -> finish());
        layout.addView(close);

        setContentView(layout);
    }
}
