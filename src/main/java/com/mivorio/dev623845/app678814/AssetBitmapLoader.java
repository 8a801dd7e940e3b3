package com.mivorio.dev623845.app678814;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AssetBitmapLoader
{
  /**
   * Bitmap cache interface
   */
  protected static interface BitmapCache {
      Bitmap get(String key);
      void put(String key, Bitmap bitmap);
      boolean contains(String key);
  }

  /**
   * Memory Bitmap cache
   */
  protected static final class MemoryBitmapCache implements BitmapCache
  {
    /**
     * Soft references let the VM reclaim bitmaps under memory pressure, so a key can stay present
     * after its bitmap is gone. The worker puts while the UI thread reads, so each access holds
     * the cache's lock.
     */
    private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

    public MemoryBitmapCache() {
    }

    @Override
    public final synchronized Bitmap get(String key) {
      // Returns null once the bitmap has been reclaimed; callers check contains first.
      return bitmaps.get(key).get();
    }

    @Override
    public final synchronized void put(String key, Bitmap bitmap) {
      bitmaps.put(key, new SoftReference<Bitmap>(bitmap));
    }

    @Override
    public final synchronized boolean contains(String key) {
          return bitmaps.containsKey(key);
      }
  }

  /**
   * Callback
   */
  public interface LoadCallback {
      public void onLoaded(BitmapDrawable drawable);
  }

  /**
   * Pending load request
   */
  final class LoadRequest {
      final String path;
      final LoadCallback callback;

      public LoadRequest(String path, LoadCallback callback) {
          this.path = path;
          this.callback = callback;
      }
  }


  /**
   * Log tag
   */
  private static final String TAG = "AssetBitmapLoader";

  /**
   * Bitmap cache
   */
  final BitmapCache cache;

  /**
   * Pending loads list
   */
  private final ArrayList<LoadRequest> pending;

  /**
   * Handler used to deliver loaded bitmaps to the callbacks
   */
  private final Handler handler = new Handler();

  /**
   * Loading worker
   */
  final class LoadWorker implements Runnable
  {
    public final void run()
    {
      synchronized(this) {
        // Serve requests until the queue is empty
        while (true) {
            // Requests are served in the order they were queued. The queue is checked, and the
            // worker stops, under the lock that load() queues under, so no request is left behind.
            final LoadRequest request;
            synchronized (pending) {
              if (pending.isEmpty()) {
                working = false;
                return;
              }
              request = pending.remove(0);
            }
            if (request == null) {
              // break
              return;
            }

            // Both checks are needed: a present key whose bitmap was reclaimed falls through and
            // is reloaded from assets.
            if (cache.contains(request.path) && cache.get(request.path) != null) {
                // It is in cache ready to be provided
                // Run on UI thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the thread that created the loader, because the no-argument
                        // Handler binds to that thread's looper.
                        if (request.callback != null) {
                            // Read again because the bitmap may be reclaimed between posting and
                            // running; if so, no callback fires.
                            Bitmap bitmap = cache.get(request.path);
                            if (bitmap != null)
                            {
                              BitmapDrawable drawable = new BitmapDrawable(bitmap);
                              request.callback.onLoaded(drawable);
                            }
                        }
                    }
                });
            } else {
              // Otherwise - load by request
              Context context = null;
              // Once the context is collected, requests are dropped without any callback.
              if (contextRef != null) {
                  context = contextRef.get();
              }

              // A missing or unreadable asset is dropped silently, with no callback.
              try {
                if (context != null) {
                    final InputStream stream = context.getResources().getAssets().open(request.path);
                    try {
                      if (!BitmapDecoder.hasTargetSize())
                      {
                        int size = ScreenSize.getLongerSide();
                        if (size > 0)
                        {
                          BitmapDecoder.targetWidth = size;
                          BitmapDecoder.targetHeight = size;
                        }
                      }
                      final Bitmap bitmap = BitmapDecoder.decode(stream, BitmapDecoder.getTargetWidth(), BitmapDecoder.getTargetHeight());
                      if (bitmap != null) {
                          // Cached before posting, so later load() calls for this path return at
                          // once.
                          cache.put(request.path, bitmap);
                          final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                          handler.post(new Runnable() {
                              @Override
                              public void run() {
                                  if (request.callback != null) {

                                      request.callback.onLoaded(drawable);
                                  }
                              }
                          });
                      }
                    }
                    finally {
                      // Closed even if decoding throws.
                      stream.close();
                    }
                }
              } catch (IOException e) {
              }
            }
        }
      }
    }
  }

  /**
   * Worker thread
   */
  private Thread thread;

  /**
   * Whether a worker is serving the queue; guarded by pending
   */
  private boolean working = false;

  /**
   * Worker instance
   */
  private final LoadWorker worker = new LoadWorker();


  /**
   * Weak reference to avoid leaking the context
   */
  private WeakReference<Context> contextRef = null;

  /**
   * Instance constructor
   */
  private AssetBitmapLoader(BitmapCache cache, Context context)
  {
    thread = new Thread(worker);

    this.cache = cache;
    pending = new ArrayList<LoadRequest>();
    // Held weakly so the loader does not keep the context alive.
    contextRef = new WeakReference<Context>(context);
  }

  /**
   * Creates a loader backed by an in-memory cache
   */
  public static AssetBitmapLoader create(Context context) {
      return new AssetBitmapLoader(new MemoryBitmapCache(), context);
  }

  /**
   * Returns the cached drawable, or queues an asynchronous load and returns null
   */
  public final BitmapDrawable load(String path, LoadCallback callback)
  {
    if (this.cache.contains(path)) {
        Bitmap bitmap = cache.get(path);
        if (bitmap != null)
        {
          return new BitmapDrawable(bitmap);
        }
    }

    LoadRequest request = new LoadRequest(path, callback);
    synchronized (pending) {
      pending.add(request);

      // The worker exits when the queue is empty, and a finished thread cannot be restarted, so a
      // new thread picks up later requests.
      if (!working) {
        working = true;
        if (thread.getState() == Thread.State.NEW) {
            // A thread can only be started once
            thread.start();
        } else {
            thread = new Thread(worker);
            thread.start();
        }
      }
    }
    // The drawable arrives later through the callback, if the load succeeds.
    return null;
  }
}
