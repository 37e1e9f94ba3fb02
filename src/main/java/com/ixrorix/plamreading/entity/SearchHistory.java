/*
 * Holds one search keyword. Equality and hash use only the keyword, so hash sets and maps treat
 * two entries with the same keyword as one.
 */
package com.ixrorix.plamreading.entity;

/**
 * One search keyword kept in the search history (greenDAO entity, the keyword is the key).
 */
public class SearchHistory {
    private String keyword;

    public SearchHistory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Changing the keyword changes hashCode, so don't call this on an entry held in a hash set or
     * used as a map key.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object o) {
        // A null keyword makes equals false, even against the same object, while hashCode gives it
        // 0.
        return o instanceof SearchHistory && keyword != null && keyword.equals(((SearchHistory) o).keyword);
    }

    @Override
    public int hashCode() {
        return keyword == null ? 0 : keyword.hashCode();
    }
}
