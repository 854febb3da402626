package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow keeps fields of this Android 16 class even when it
 * runs SDK 35, whose jar lacks it; the tests supply the empty class so that WallpaperManager loads.
 */
public final class WallpaperDescription {
}
