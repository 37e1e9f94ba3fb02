/*
 * Returns a random whole number from 0 to 9 on each call.
 */
package com.ixrorix.plamreading.utils

object First_kotlin {
    fun getNumber(): Int {
        // Math.random() is below 1, so truncating, e.g. 9.99 gives 9.
        return (Math.random() * 10).toInt()
    }
}
