package com.ixrorix.plamreading.read.bean.support;

/**
 * 阅读界面的背景主题
 */
public class ReadTheme {
    /**
     * 背景主题
     */
    public int theme;
}
