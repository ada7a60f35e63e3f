/*
 * Holds one element of a poster as text fields read through getters. Coordinates, size and radius
 * are kept as strings, so a caller must parse them before using them as numbers. There are no
 * setters, so values can only be set through the fields themselves.
 */
package com.obdetec.mrd.entity;

/**
 * 海报上的一个元素（api/poster 的 img_attr 数组项），字段名与 JSON 键一致
 */
public class ImgAttrEntity {
    private String type;      //img, text, qrcode, qrcode_mp
    private String x;         //横坐标
    private String y;         //纵坐标
    private String size;      //图片宽度或文字字号
    private String content;   //文字内容
    private String color;     //文字颜色，如 #333333
    private String res_path;  //图片地址
    private String radius;    //圆角，为空时不做圆角
    private String jump_url;  //二维码内容

    public String getType() {
        return type;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getSize() {
        return size;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public String getRes_path() {
        return res_path;
    }

    public String getRadius() {
        return radius;
    }

    public String getJump_url() {
        return jump_url;
    }
}
