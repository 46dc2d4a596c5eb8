/*
 * One picker entry, holding the text shown in the picker and an id string the caller gets back on
 * selection.
 */
package com.seltaro.innovation.innovationask.Tools;

/**
 * 选择器的一项：显示的文字与它的id
 */
public class Pickers {
    private String showConetnt;
    private String showId;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
        this.showId = showId;
    }

    public String getShowConetnt() {
        return showConetnt;
    }

    public String getShowId() {
        return showId;
    }
}
