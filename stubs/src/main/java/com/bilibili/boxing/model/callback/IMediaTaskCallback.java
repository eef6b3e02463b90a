// Stand-in for Boxing (com.bilibili:boxing): receives the media BoxingManager loaded.
package com.bilibili.boxing.model.callback;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

public interface IMediaTaskCallback<T extends BaseMedia> {

    /** One page of media (never null) and the number of media in all pages. */
    void postMedia(List<T> medias, int count);

    /** True leaves the file at path out. */
    boolean needFilter(String path);
}
