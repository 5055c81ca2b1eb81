package com.peltatec.commons.db;

import com.peltatec.commons.bean.MediaFile;

import java.util.List;


/**
 * getMedia is overloaded on argument type: a String mediaUrl and an int mediaId select different
 * lookups.
 */
public interface MediaDao {
    List<MediaFile> getAll();

    List<MediaFile> getMedia(String mediaUrl);

    List<MediaFile> getMedia(int mediaId);

    MediaFile getMediaCover(String postUrl);

    List<MediaFile> getMediaListByURL(String postUrl);

    void update(MediaFile mediaFile);

    void update(String postUrl, String path);

    void insertAll(MediaFile... mediaFiles);

    void delete(MediaFile mediaFile);

    void deleteAll(MediaFile... mediaFiles);

    void deleteByPath(String path);
}
