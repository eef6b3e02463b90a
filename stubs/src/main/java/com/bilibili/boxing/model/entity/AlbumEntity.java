// Stand-in for Boxing (com.bilibili:boxing): an album: a name and its media.
package com.bilibili.boxing.model.entity;

import java.util.List;

public class AlbumEntity {

    private final String name;
    private final List<BaseMedia> imageList;

    public AlbumEntity(String name, List<BaseMedia> imageList) {
        this.name = name;
        this.imageList = imageList;
    }

    public String getName() {
        return name;
    }

    public List<BaseMedia> getImageList() {
        return imageList;
    }
}
