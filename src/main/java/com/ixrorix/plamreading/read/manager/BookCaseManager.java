/*
 * Keeps the bookshelf as one list under BOOK_CASE in Constants.sLocalBookCaseACache. Every public
 * method reads a fresh copy through getBookCaseList, changes that copy, and writes the whole list
 * back through save only when something changed. Books are told apart by getId.
 */
package com.ixrorix.plamreading.read.manager;

import com.ixrorix.plamreading.entity.BaseBookEntity;
import com.ixrorix.plamreading.publics.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The local bookshelf: books in order, newest first, kept in Constants.sLocalBookCaseACache.
 */
public class BookCaseManager {
    public static final String BOOK_CASE = "book_case";
    private static BookCaseManager sInstance;

    public static synchronized BookCaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new BookCaseManager();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public List<BaseBookEntity> getBookCaseList() {
        Object list = Constants.sLocalBookCaseACache.getAsObject(BOOK_CASE);
        // Returns a copy, or a new empty list when nothing or a non-list is stored, so callers can
        // change it freely before saving.
        return list instanceof List ? new ArrayList<>((List<BaseBookEntity>) list) : new ArrayList<BaseBookEntity>();
    }

    private void save(List<BaseBookEntity> list) {
        Constants.sLocalBookCaseACache.put(BOOK_CASE, new ArrayList<>(list));
    }

    /**
     * Linear search by id; entries with a null id never match, and a null id finds nothing, giving
     * -1.
     */
    private int indexOf(List<BaseBookEntity> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() != null && list.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isExistById(String id) {
        return indexOf(getBookCaseList(), id) >= 0;
    }

    public void moveToFirstById(String id) {
        List<BaseBookEntity> list = getBookCaseList();
        int index = indexOf(list, id);
        // Index 0 (already first) and -1 (absent) leave the shelf unwritten; e.g. [A,B,C] with C's
        // id gives [C,A,B].
        if (index > 0) {
            list.add(0, list.remove(index));
            save(list);
        }
    }

    /**
     * Adds the book at the end unless it is on the shelf.
     */
    public void addBeanToBookCase(BaseBookEntity book) {
        List<BaseBookEntity> list = getBookCaseList();
        if (indexOf(list, book.getId()) < 0) {
            list.add(book);
            save(list);
        }
    }

    /**
     * Puts the book at the front, moving it there when it is on the shelf.
     */
    public void addBeanToBookCaseFirst(BaseBookEntity book) {
        List<BaseBookEntity> list = getBookCaseList();
        int index = indexOf(list, book.getId());
        // A book already on the shelf is taken out first, so [A,B,C] plus a new C object gives
        // [C,A,B] holding the new object, never a duplicate.
        if (index >= 0) {
            list.remove(index);
        }
        list.add(0, book);
        save(list);
    }
}
