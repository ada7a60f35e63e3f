/*
 * Turns what an ApiManager call emits into one success or failure callback, tagged with the
 * caller's type so one callback can serve several requests. onStart checks connectivity first.
 * onNext unwraps a JSON envelope and sends an inner error object to onRequestFail and anything
 * else to onRequestSuccess. onError maps network exceptions to fixed messages, and a server 503
 * shows a dialog instead of a callback. Transport failures use code 1111 and unparsable bodies use
 * 1101.
 */
package com.android.library.retrofit;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.android.library.R;
import com.android.library.commondialog.AlertDialog;
import com.android.library.util.MyToast;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * RxJava对网络请求有极佳的支持
 */
public class BaseObserver extends Subscriber<String> {
    private HttpRequestCallback mCallBack;
    private int mType;
    private Context mContext;

    public BaseObserver(Context context, HttpRequestCallback callback, int type) {
        this.mCallBack = callback;
        this.mContext = context;
        this.mType = type;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no network only a toast is shown here; no failure callback is sent from this step.
        if (!HttpTool.hasNetwork(mContext)) {
            MyToast.showSortToast(mContext,
                    mContext.getResources().getString(R.string.connect_error));
            onCompleted();
        }
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Connectivity is checked again at failure time, so with no network every error becomes
        // the connect_error message whatever its type.
        if (HttpTool.hasNetwork(mContext)) {
            if (e instanceof SocketTimeoutException) {
                mCallBack.onRequestFail(mContext.getResources().getString(R.string.time_out),
                        "1111", mType);
            } else if (e instanceof UnknownHostException) {
                mCallBack.onRequestFail(mContext.getResources().getString(R.string.no_address),
                        "1111", mType);
            } else {
                // Any throwable other than a timeout or unknown host is cast to HttpException; if
                // it is not one, or its body cannot be read, control falls to the catch below.
                try {
                    String string = String.valueOf((((HttpException) e).response().errorBody()
                            .source()));
                    // For status 503 the body text is shown in a full-width, non-cancelable dialog
                    // and onRequestFail is not called.
                    if (String.valueOf(((HttpException) e).code()).equals("503")) {
                        // The wrapper text is stripped, and each backslash followed by n becomes a
                        // real line break, so a body string [text=a\nb] shows as a, then b on the
                        // next line.
                        String substring = string.replace("[text=", "");
                        String string2 = substring.replace("]", "");
                        String text = string2.replace("\\n", "\n");
                        new AlertDialog.Builder(mContext)
                                .fullWith().setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                // Back exits the whole process, since the dialog cannot be
                                // dismissed otherwise; returning false leaves other keys to
                                // default handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.exit(0);
                                }
                                return false;
                            }
                        }).setContentView(R.layout.error_dialog).setText(R.id.error_content, text).show();

                    } else {
                        mCallBack.onRequestFail(e.getMessage(),
                                "1111", mType);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // A missing token shows up as Retrofit's null-value error for the query key
                    // token; that one case gives no callback, and every other one reports a
                    // generic failure message.
                    if (!"Query map contained null value for key 'token'.".equals(e.getMessage())) {
                        mCallBack.onRequestFail("未知错误", "1111", mType);
                    }
                    e.printStackTrace();
                }
            }
        } else {
            mCallBack.onRequestFail(mContext.getResources().getString(R.string.connect_error),
                    "1111", mType);
        }
    }

    @Override
    public void onNext(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.e("AAAAAAA", response + "");
            // Only bodies with a top-level response key produce a callback; any other valid JSON
            // object gets none.
            if (jsonObject.has("response")) {
                // The value under response is parsed again, so it must be a JSON object; an error
                // member inside it must itself hold code and msg, or a JSONException follows.
                String getResponse = jsonObject.getString("response");
                JSONObject getObject = new JSONObject(getResponse);
                if (getObject.has("error")) {
                    String error = getObject.getString("error");
                    JSONObject errorObject = new JSONObject(error);
                    String code = errorObject.getString(Constants.CODE);
                    String msg = errorObject.getString("msg");
                    mCallBack.onRequestFail(msg, code, mType);
                } else {
                    // On success the callback gets the inner response text, not the whole body.
                    mCallBack.onRequestSuccess(getResponse, mType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException, including a missing code or msg, ends here with code 1101.
            mCallBack.onRequestFail("数据解析错误",
                    "1101", mType);
        }
    }
}
