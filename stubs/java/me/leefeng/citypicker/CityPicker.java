// Stand-in for the me.leefeng citypicker library (not served by any registry): a province/city/area dialog over citypicker-areas.json.
package me.leefeng.citypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows three wheels (province, city, area) read from the class path file citypicker-areas.json:
 * [{"name": province, "cities": [{"name": city, "areas": [area, ...]}, ...]}, ...].
 * On "确定" the listener gets "province city area".
 */
public class CityPicker {

    private static final String AREAS_FILE = "citypicker-areas.json";

    private final Activity mActivity;
    private final CityPickerListener mListener;
    private final JSONArray mProvinces;

    public CityPicker(Activity activity, CityPickerListener listener) {
        mActivity = activity;
        mListener = listener;
        mProvinces = readAreas();
    }

    public void show() {
        final NumberPicker provincePicker = new NumberPicker(mActivity);
        final NumberPicker cityPicker = new NumberPicker(mActivity);
        final NumberPicker areaPicker = new NumberPicker(mActivity);

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provincePicker, params);
        layout.addView(cityPicker, new LinearLayout.LayoutParams(params));
        layout.addView(areaPicker, new LinearLayout.LayoutParams(params));

        setValues(provincePicker, names(mProvinces));
        setValues(cityPicker, names(cities(0)));
        setValues(areaPicker, areas(0, 0));

        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            setValues(cityPicker, names(cities(newVal)));
            setValues(areaPicker, areas(newVal, 0));
        });
        cityPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                setValues(areaPicker, areas(provincePicker.getValue(), newVal)));

        new AlertDialog.Builder(mActivity)
                .setTitle("选择省市区")
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> {
                    int p = provincePicker.getValue();
                    int c = cityPicker.getValue();
                    String province = names(mProvinces)[p];
                    String city = names(cities(p))[c];
                    String area = areas(p, c)[areaPicker.getValue()];
                    mListener.getCity(province + " " + city + " " + area);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private JSONArray cities(int province) {
        return mProvinces.optJSONObject(province).optJSONArray("cities");
    }

    private String[] areas(int province, int city) {
        JSONArray areas = cities(province).optJSONObject(city).optJSONArray("areas");
        String[] values = new String[areas.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = areas.optString(i);
        }
        return values;
    }

    private static String[] names(JSONArray items) {
        String[] values = new String[items.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = items.optJSONObject(i).optString("name");
        }
        return values;
    }

    private static JSONArray readAreas() {
        try (InputStream in = CityPicker.class.getClassLoader().getResourceAsStream(AREAS_FILE)) {
            if (in == null) {
                throw new IllegalStateException(AREAS_FILE + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + AREAS_FILE, e);
        }
    }
}
