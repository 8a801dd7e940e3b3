package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type, which the SDK 35 runtime
 * lacks; without it WallpaperManager cannot load under Robolectric. A placeholder for the runner
 * only, never used by the app.
 */
public final class WallpaperDescription {
}
