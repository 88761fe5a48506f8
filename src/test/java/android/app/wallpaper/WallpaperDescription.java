package android.app.wallpaper;

/**
 * Test host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its methods, and the SDK 35 jar lacks it, so WallpaperManager could not load at all.
 * This empty class lets it load; the app never uses it.
 */
public final class WallpaperDescription {
}
