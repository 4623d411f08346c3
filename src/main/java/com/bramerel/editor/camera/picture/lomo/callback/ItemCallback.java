/*
 * Single-method callback through which adapters hand a tapped item of any type to their owner.
 */
package com.bramerel.editor.camera.picture.lomo.callback;

public interface ItemCallback<T> {
    void onItemClick(T item);
}
