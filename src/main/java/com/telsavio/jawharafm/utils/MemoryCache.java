/*
 * Maps string ids to bitmaps through soft references, so the garbage collector may reclaim them
 * under memory pressure.
 */
package com.telsavio.jawharafm.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {

    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public Bitmap get(String id) {
        if (!cache.containsKey(id))
            return null;
        SoftReference<Bitmap> bitmap = cache.get(id);
        // Null here means the entry is missing or its bitmap was reclaimed.
        return bitmap.get();
    }

    public void put(String id, Bitmap bitmap) {
        // Replaces any earlier entry for the same id.
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }
    public void clear() {
        cache.clear();
    }


}
