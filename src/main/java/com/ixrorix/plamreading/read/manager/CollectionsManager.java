/*
 * Keeps the user's collected book ids as a serialized list in a disk cache under the collect path,
 * with a separate list for locally added books. Each operation reads the whole list, changes it in
 * memory and writes the whole list back, so list order is shelf order and the last write wins.
 * Access goes through a lazily created singleton. Removing books can also delete their downloaded
 * files, table of contents cache and reading progress.
 */
package com.ixrorix.plamreading.read.manager;

import android.text.TextUtils;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.utils.ACache;
import com.ixrorix.plamreading.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 书籍收藏状态管理
 */
public class CollectionsManager {
    private volatile static CollectionsManager local_singleton;
    private volatile static CollectionsManager singleton;

    private CollectionsManager() {
    }

    /**
     * The volatile field plus the second null check inside the lock make racing threads create
     * only one instance.
     */
    public static CollectionsManager getInstance() {
        if (singleton == null) {
            synchronized (CollectionsManager.class) {
                if (singleton == null) {
                    singleton = new CollectionsManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns the list stored under the collection key, or a new empty list when the path is empty
     * or nothing is stored yet, so this never returns null.
     */
    public List<String> getCollectionList() {
        String path = Constants.PATH_COLLECT;
        if (!TextUtils.isEmpty(path)) {
            ACache cache = ACache.get(new File(path));
            List<String> list = (List<String>) cache.getAsObject("collection");
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 记录添加到他的书架到列表
     * @param collectionList
     */
    public void putCollectionList(List<String> collectionList) {
        // Overwrites the entire stored list; the cast requires the passed list to be serializable,
        // such as an ArrayList.
        ACache.get(new File(Constants.PATH_COLLECT)).put("collection", (Serializable) collectionList);
    }

    /////////////////////////////////////////////////////////////////////////
    // 本地添加的书籍收藏
    /////////////////////////////////////////////////////////////////////////
    public List<String> getLocalCollectionList() {
        String path = Constants.PATH_COLLECT;
        if (!TextUtils.isEmpty(path)) {
            ACache cache = ACache.get(new File(path));
            List<String> list = (List<String>) cache.getAsObject("local_collection");
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public void putLocalCollectionList(List<String> localCollectionList) {
        ACache.get(new File(Constants.PATH_COLLECT)).put("local_collection", (Serializable) localCollectionList);
    }



    /**
     * 从收藏列表删除某条记录
     * @param bookId
     */
    public void remove(String bookId) {
        // Only the first matching id is removed, and the break right after removal matters because
        // continuing the for-each over the modified list would throw
        // ConcurrentModificationException.
        List<String> list = getCollectionList();
        if (null != list) {
            for (String str : list) {
                if (TextUtils.equals(str, bookId)) {
                    list.remove(str);
                    putCollectionList(list);
                    break;
                }
            }
        }
    }

    /**
     * 判断这个书本id是否被收藏
     * @param bookId
     * @return
     */
    public boolean isCollected(String bookId) {
        boolean collected = false;
        List<String> list = getCollectionList();
        if (null != list && list.isEmpty() == false) {
            for (String str : list) {
                if (str.equals(bookId)) {
                    collected = true;
                    break;
                }
            }
        }
        return collected;
    }

    /**
     * 从收藏列表批量删除，可同时删除本地缓存
     * @param checkedSet
     */
    public void removeSome(List<String> checkedSet, boolean isRemove) {
        // An IOException during one id's cleanup is logged and the loop moves on; removeAll then
        // drops every occurrence of each checked id whether or not its files were deleted.
        List<String> collections = getCollectionList();
        if (null != collections) {
            if (isRemove) {
                for (String bookId : checkedSet) {
                    try {
                        FileUtils.deleteFileOrDirectory(FileUtils.getBookDir(bookId));
                        CacheManager.getInstance().removeTocList(MainApplication.getContext(), bookId);
                        SettingManager.getInstance().removeReadProgress(bookId);
                    } catch (IOException e) {
                        LogUtil.e(e.toString());
                    }
                }
            }
            collections.removeAll(checkedSet);
            putCollectionList(collections);
        }
    }

    /**
     * 单挑新增
     * @param bookId
     */
    public boolean add(String bookId) {
        boolean added = false;
        // Returns false without writing when the id is already present; otherwise the id is
        // appended, e.g. [a, b] plus c gives [a, b, c] and true.
        if (!isCollected(bookId)) {
            List<String> collections = getCollectionList();
            if (collections == null) {
                collections = new ArrayList<>();
            }
            collections.add(bookId);
            putCollectionList(collections);
            added = true;
        }
        return added;
    }

    /**
     * 批量新增
     * @param collections
     */
    public boolean add(List<String> collections) {
        // Replaces the whole stored list with the given one rather than merging, and always
        // returns true.
        boolean added = true;
        putCollectionList(collections);
        return added;
    }

    /**
     * 某本书的置顶
     * @param bookId
     */
    public void top(String bookId, boolean isTop) {
        List<String> list = getCollectionList();
        if (null != list) {
            for (String s : list) {
                if (TextUtils.equals(s, bookId)) {
                    // Moves the id to the front, e.g. top(c) on [a, b, c] gives [c, a, b]; the
                    // break stops iteration over the modified list.
                    list.remove(s);
                    list.add(0, s);
                    putCollectionList(list);
                    break;
                }
            }
        }
    }

    public void clear() {
        try {
            // Deletes the whole collect directory, which removes both stored lists; any failure is
            // only printed.
            FileUtils.deleteFileOrDirectory(new File(Constants.PATH_COLLECT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
