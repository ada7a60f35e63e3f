/*
 * Holds an image string and its attribute string, and turns both into a JSON object string with
 * the keys img and img_attr.
 */
package com.obdetec.mrd.entity;

import com.obdetec.mrd.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class PostEntity {
    String img = "";        //图片
    String img_attr = "";   //图片属性

    /**
     * A null field is read back as an empty string, so getJsonStr never puts null under either
     * key.
     */
    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_attr() {
        return img_attr == null ? "" : img_attr;
    }

    public void setImg_attr(String img_attr) {
        this.img_attr = img_attr;
    }

    /**
     * If the JSON library throws, the error is logged and an empty string is returned instead of
     * partial JSON.
     */
    public String getJsonStr() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("img", getImg());
            obj.put("img_attr", getImg_attr());
            return obj.toString();
        } catch (JSONException e) {
            Tools.getInstance().printLog(e);
        }
        return "";
    }
}
