/*
 * Holds the style settings that CoordinateLine reads: the stroke widths and colours for its
 * paints, the label colour and size, and how many horizontal grid lines to draw. CoordinateLine
 * copies the widths, colours and text size into its paints in its constructor, so later setter
 * calls on those do not reach the paints; only yNum is read again at each draw.
 */
package com.android.library.view.dynamicline;

import android.graphics.Color;

public class CoordinateBean {
    private int yHeight; //y轴的高度
    /**
     * Left at 0 by the constructor; CoordinateLine treats 0 as one grid line per data point.
     */
    private int yNum; //y轴数字的个数
    private int yColor; //y轴的颜色
    private int xWidth; //x轴的宽度
    private int xColor;//x轴的颜色
    private int xTextColor;//x轴的字体颜色
    private int xTextSize;//x轴的字体大小

    public CoordinateBean() {
        yHeight = 1;
        yColor = Color.parseColor("#ffffff");
        xWidth = 1;
        xColor = Color.parseColor("#ffffff");
        xTextColor = Color.parseColor("#ffffff");
        xTextSize = 12;
    }

    public int getyHeight() {
        return yHeight;
    }

    public void setyHeight(int yHeight) {
        this.yHeight = yHeight;
    }

    public int getyNum() {
        return yNum;
    }

    public void setyNum(int yNum) {
        this.yNum = yNum;
    }

    public int getyColor() {
        return yColor;
    }

    public void setyColor(int yColor) {
        this.yColor = yColor;
    }

    public int getxWidth() {
        return xWidth;
    }

    public void setxWidth(int xWidth) {
        this.xWidth = xWidth;
    }

    public int getxColor() {
        return xColor;
    }

    public void setxColor(int xColor) {
        this.xColor = xColor;
    }

    public int getxTextColor() {
        return xTextColor;
    }

    public void setxTextColor(int xTextColor) {
        this.xTextColor = xTextColor;
    }

    public int getxTextSize() {
        return xTextSize;
    }

    public void setxTextSize(int xTextSize) {
        this.xTextSize = xTextSize;
    }
}
