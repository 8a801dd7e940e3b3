package com.mivorio.dev623845.app678814;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        // ARGB_8888 takes four bytes per pixel, trading memory for alpha and full colour depth.
        DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
        builder.g = format;
    }
}
