/*
 * Serializable group with a name, description, code, an untyped item list and a count. Name,
 * description and code start as empty strings rather than null, while items stays null until
 * setItems is called.
 */
package com.welnelio.calendar2.model;

import java.io.Serializable;
import java.util.List;

public class ItemGroup implements Serializable {
    private String name = ""; // 标题
    private String description = ""; // 简述
    /**
     * Raw List, so the element type is not checked and callers must cast elements; getItems
     * returns the same list reference that setItems stored.
     */
    private List items; // 包含项
    private String code = "";
    private int count;

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List getItems() {
        return items;
    }

}
