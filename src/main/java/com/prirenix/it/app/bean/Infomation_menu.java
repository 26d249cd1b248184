/*
 * Holds one category: its own id, its name and the id of its parent category.
 */
package com.prirenix.it.app.bean;

/**
 * 资讯分类 (fastjson 解析)
 */
public class Infomation_menu {
    private int id;
    private String name;
    /**
     * A primitive int, so a category whose JSON has no parentId gets 0.
     */
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
