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

    public void setType(String type) {
        this.type = type;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRes_path() {
        return res_path;
    }

    public void setRes_path(String res_path) {
        this.res_path = res_path;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
