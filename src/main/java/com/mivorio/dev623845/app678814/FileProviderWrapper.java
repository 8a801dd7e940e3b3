package com.mivorio.dev623845.app678814;

import android.support.v4.content.FileProvider;

/**
 * Exposes internal files that we want to be available to other apps.
 */
public class FileProviderWrapper extends FileProvider {
}
