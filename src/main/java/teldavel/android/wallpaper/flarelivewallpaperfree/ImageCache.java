/*
 * Maps string keys to weak references to bitmaps for the whole process. getImage returns null when
 * the key is absent or the bitmap has already been collected. Entries are never removed, so keys
 * remain after their bitmaps are gone.
 */
package teldavel.android.wallpaper.flarelivewallpaperfree;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageCache {

    private static HashMap<String, WeakReference<Bitmap>> cache
            = new HashMap<String, WeakReference<Bitmap>>();

    /**
     * キャッシュから画像を取得する。
     *
     * @param key キー
     * @return Bitmap 画像
     */
    public static Bitmap getImage(String key) {
    	
        WeakReference<Bitmap> img = cache.get(key);
        return (img != null) ? img.get() : null;
    }

    /**
     * キャッシュへ画像をセットする。
     *
     * @param key キー
     * @param image 画像
     */
    public static void setImage(String key, Bitmap image) {
        // Putting a value under an existing key replaces that key's earlier reference.
        cache.put(key, new WeakReference<Bitmap>(image));
        Const.Log("ImageCache", ""+ cache.size());
    }
}
