/*
 * Turn succeeded, reached either end, or the neighbouring chapter failed to load.
 */
package com.ixrorix.plamreading.read.readview;

/**
 * Result of a page turn in PageFactory.
 */
public enum BookStatus {
    LOAD_SUCCESS, NO_PRE_PAGE, NO_NEXT_PAGE, PRE_CHAPTER_LOAD_FAILURE, NEXT_CHAPTER_LOAD_FAILURE
}
