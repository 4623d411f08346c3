/*
 * Holds a named, ordered list of ad contents; items come back by position in the order addContent
 * appended them, and a position out of range yields null.
 */
package com.dalnevan.ads.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of one group, tried in order until one shows.
 */
public class AdGroup {
    private String groupName = "";
    private final List<AdContent> contents = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void addContent(AdContent content) {
        contents.add(content);
    }

    public int getItemCount() {
        return contents.size();
    }

    /**
     * A negative or too-large index returns null instead of throwing.
     */
    public AdContent getItem(int index) {
        if (index < 0 || index >= contents.size()) {
            return null;
        }
        return contents.get(index);
    }
}
