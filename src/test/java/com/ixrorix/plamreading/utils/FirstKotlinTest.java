/*
 * Calls First_kotlin.INSTANCE.getNumber two hundred times and fails if any result lies outside 0
 * to 9.
 */
package com.ixrorix.plamreading.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirstKotlinTest {
    @Test
    public void numberStaysWithinOneDigit() {
        for (int i = 0; i < 200; i++) {
            int n = First_kotlin.INSTANCE.getNumber();
            assertTrue(n >= 0 && n <= 9);
        }
    }
}
