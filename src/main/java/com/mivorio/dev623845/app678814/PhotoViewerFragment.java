/*
 * Builds a viewer page from its argument bundle, which holds the asset path, title, caption and
 * caption visibility, and draws the photo through an AssetBitmapLoader passed in by newInstance.
 * The image is set at once when the loader hands back a cached copy, otherwise from its callback.
 * Caption visibility is written back into the arguments on each change, so a recreated page starts
 * in the latest state.
 */
package com.mivorio.dev623845.app678814;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One viewer page: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not kept in the bundle, so it lasts only while this instance lives; onCreateView creates one
     * when it is missing.
     */
    private AssetBitmapLoader loader;
    private TextView titleView;
    /**
     * Both views stay null until onCreateView runs, which setCaptionsVisible checks.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, AssetBitmapLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        // Final so the load callback below can set the image when it arrives later.
        final ImageView photoView = view.findViewById(R.id.photo);
        titleView = view.findViewById(R.id.title);
        captionView = view.findViewById(R.id.caption);
        titleView.setText(args.getString(TITLE));
        captionView.setText(args.getString(CAPTION));
        // No fade when the page is first drawn, only for later toggles.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);

        if (loader == null) {
            // A page the fragment manager restores was not given a loader.
            loader = AssetBitmapLoader.create(getActivity());
        }
        BitmapDrawable cached = loader.load(args.getString(ASSET_PATH), new AssetBitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable drawable) {
                photoView.setImageDrawable(drawable);
            }
        });
        // Only a non-null return is set here; the callback covers the other case.
        if (cached != null) {
            photoView.setImageDrawable(cached);
        }
        // A long press opens the viewer's context menu.
        getActivity().registerForContextMenu(view);
        return view;
    }

    /**
     * Shows or hides the title and caption, with a short fade when animate is true. The state is
     * kept in the arguments, so a page whose view is made later shows it too.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Stored first, so a call made before onCreateView still takes effect when the view is
        // made.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (titleView == null) {
            return;
        }
        for (View view : new View[]{titleView, captionView}) {
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                view.startAnimation(fade);
            }
            // GONE rather than INVISIBLE, so hidden captions take no space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
