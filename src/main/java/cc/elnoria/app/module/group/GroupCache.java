/*
 * Holds one process-wide least-recently-used map from string keys to YPGroup objects, reached
 * through getInstance with double-checked locking. Its capacity is counted in entries, not in
 * memory.
 */
package cc.elnoria.app.module.group;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.util.other.Logger2;

public class GroupCache {
    private LruCache<String, YPGroup> cache;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GroupCache instance;

    public GroupCache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        Logger2.e("cacheSize:" + maxMemory);
        //按条目数计算，最多缓存 1024 * 1024 个群
        cache = new LruCache<>(1024 * 1024);
    }

    public static GroupCache getInstance() {
        if (instance == null) {
            synchronized (GroupCache.class) {
                if (instance == null) {
                    instance = new GroupCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, YPGroup group){
        cache.put(key, group);
    }

    public YPGroup get(String key){
        return cache.get(key);
    }

    /**
     * Unlike put and get, remove ignores a null or empty key; Android's LruCache throws
     * NullPointerException for a null key.
     */
    public void remove(String key){
        if(!TextUtils.isEmpty(key)) {
            cache.remove(key);
        }
    }

}
