/*
 * Holds one entry of the popup menu: the icon as a drawable resource id, the label text, and a
 * flag for the red dot, which stays false and hidden until set.
 */
package com.prirenix.it.app.bean;

/**
 * 右上角弹出菜单的一项
 */
public class MenuEntity {
    private int icon; //图标资源id
    private String text;
    private boolean showPoint; //是否显示未读红点

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }
}
