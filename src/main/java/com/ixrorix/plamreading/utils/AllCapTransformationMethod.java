/*
 * Changes only how typed letters are drawn, showing each letter in getOriginal as the letter at
 * the same index in getReplacement.
 */
package com.ixrorix.plamreading.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示为大写（只改显示，不改内容）
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
    private char[] lower = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private char[] upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private boolean allUpper;

    public AllCapTransformationMethod(boolean allUpper) {
        this.allUpper = allUpper;
    }

    @Override
    protected char[] getOriginal() {
        // With allUpper true, a is shown as A; with false, A is shown as a.
        return allUpper ? lower : upper;
    }

    @Override
    protected char[] getReplacement() {
        return allUpper ? upper : lower;
    }
}
