/*
 * Immutable apart from the tags array: every field is final and set in the constructor, but
 * getTags hands back the same array it was given, so changes to it show in this comment. Being
 * Serializable, it can travel as an Intent or Bundle extra.
 */
package com.ixrorix.plamreading.bean;

import java.io.Serializable;

/**
 * One of my comments on a book: the book's title, its author, my text, its likes and tags.
 */
public class Comment implements Serializable {
    private final String title;
    private final String author;
    private final String content;
    private final int likes;
    private final String[] tags;

    public Comment(String title, String author, String content, int likes, String[] tags) {
        this.title = title;
        this.author = author;
        this.content = content;
        this.likes = likes;
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getLikes() {
        return likes;
    }

    public String[] getTags() {
        return tags;
    }
}
