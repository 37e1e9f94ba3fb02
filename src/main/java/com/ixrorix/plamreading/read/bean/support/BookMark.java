/*
 * A bookmark's position and label; SettingManager stores whole lists of these per book and matches
 * them by chapter and startPos.
 */
package com.ixrorix.plamreading.read.bean.support;

import java.io.Serializable;

/**
 * A bookmark: 1-based chapter, page start offset, chapter title and the page's first line.
 */
public class BookMark implements Serializable {
    public int chapter;
    public int startPos;
    public int endPos;
    public String title;
    public String desc;
}
