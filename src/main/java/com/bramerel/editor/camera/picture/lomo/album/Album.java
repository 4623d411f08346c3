/*
 * Holds one album: its display name, a cover image path and a list of image paths. The list starts
 * empty and is handed out and replaced by reference, so callers share and edit it directly.
 */
package com.bramerel.editor.camera.picture.lomo.album;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String coverPath;
    private String name;
    private List<String> images = new ArrayList<>();

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
