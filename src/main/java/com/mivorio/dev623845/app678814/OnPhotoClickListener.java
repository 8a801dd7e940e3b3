/*
 * A one-method callback handed the int index of a clicked photo.
 */
package com.mivorio.dev623845.app678814;

public interface OnPhotoClickListener {
    void onPhotoClick(int index);
}
