package com.peltatec.commons.db;

import com.peltatec.commons.bean.MediaFile;

import java.util.List;


/**
 * getMedia is overloaded on argument type: a String post id and an int mimeType select different
 * lookups.
 */
public interface MediaDao {
    List<MediaFile> getAll();

    List<MediaFile> getMedia(String postId);

    List<MediaFile> getMedia(int mimeType);

    MediaFile getMediaCover(String postId);

    List<MediaFile> getMediaListByURL(String path);

    void update(MediaFile mediaFile);

    void update(String oldPath, String newPath);

    void insertAll(MediaFile... mediaFiles);

    void delete(MediaFile mediaFile);

    void deleteAll(MediaFile... mediaFiles);

    void deleteByPath(String path);
}
