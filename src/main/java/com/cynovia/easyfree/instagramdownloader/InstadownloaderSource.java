/*
 * Fetches a post's media from a remote JSON endpoint and reports the outcome on the default
 * EventBus. The body is unescaped and unwrapped, then its image and video link arrays become
 * MediaFile entries, with last argument 1 for images and 0 for videos, gathered into one
 * InstagramPost posted as a MainRequestEvent. When neither array yields an entry the URL is passed
 * on to InstafinstaDownloader, and request, parse or class-loading failures post
 * MediaNotFoundEvent.
 */
package com.cynovia.easyfree.instagramdownloader;

import android.text.TextUtils;

import com.peltatec.commons.bean.InstagramPost;
import com.peltatec.commons.bean.MediaFile;
import com.peltatec.commons.event.MediaNotFoundEvent;
import com.peltatec.commons.event.MainRequestEvent;
import com.peltatec.commons.net.Redirect;
import com.peltatec.commons.source.DownloadSourceBase;

import java.util.ArrayList;
import java.util.List;

import net.dongliu.requests.Requests;
import net.dongliu.requests.Session;
import net.dongliu.requests.exception.RequestsException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InstadownloaderSource extends DownloadSourceBase {
    private static InstadownloaderSource instance = new InstadownloaderSource();

    public static InstadownloaderSource getInstance() {
        return instance;
    }

    @Override
    public final void fetch(String url) {
        String imageUrl = "";
        try {
            Session session = Requests.session();
            // Backslashes are removed from the whole body so escaped quotes inside the quoted JSON
            // string become plain JSON; both timeouts are 60 seconds.
            String text = session.get(Redirect.url("https://instadownloader.co/insta_downloader.php?url=" + url)).timeout(60000).connectTimeout(60000).userAgent("Mozilla/5.0 (Linux; Android 8.0.0; SM-G960F Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.84 Mobile Safari/537.36").send().readToText().replace("\\", "");
            // The body is a quoted JSON string; drop the surrounding quotes
            JSONObject json = new JSONObject(text.substring(1, text.length() - 1));
            JSONArray images = json.optJSONArray("images_links");
            // An absent array counts as zero items rather than failing.
            int imageCount = images == null ? 0 : images.length();
            List<MediaFile> mediaFiles = new ArrayList<>();
            for (int i = 0; i < imageCount; ++i) {
                JSONObject image = images.optJSONObject(i);
                // imageUrl ends as the last image URL and later becomes the post thumbnail.
                imageUrl = image.optString("url");
                // getString throws JSONException when an image has no "thumbnail" key, which ends
                // the whole fetch with MediaNotFoundEvent.
                image.getString("thumbnail");
                mediaFiles.add(new MediaFile(0, "", url, imageUrl, imageUrl, "", "", 1));
            }
            JSONArray videos = json.optJSONArray("videos_links");
            int videoCount = videos == null ? 0 : videos.length();
            for (int i = 0; i < videoCount; ++i) {
                JSONObject video = videos.optJSONObject(i);
                String videoUrl = video.optString("url");
                String thumb = video.getString("thumbnail");
                mediaFiles.add(new MediaFile(0, "", url, thumb, videoUrl, "", "", 0));
            }
            // Example: no images and two videos leave imageUrl empty, so the post thumbnail is the
            // second video's thumbnail.
            String thumbnail = TextUtils.isEmpty(imageUrl) && mediaFiles.size() > 0 ? mediaFiles.get(mediaFiles.size() - 1).getMediaThumbnail() : imageUrl;
            // Nothing is posted here; the next source is responsible for reporting a result.
            if (mediaFiles.size() == 0) {
                InstafinstaDownloader.getInstance().fetch(url);
                return;
            }
            InstagramPost instagramPost = new InstagramPost(null, url, thumbnail, 0, "", 0, 1, mediaFiles, false);
            MainRequestEvent mainRequestEvent = new MainRequestEvent(instagramPost);
            EventBus.getDefault().post(mainRequestEvent);
        } catch (RequestsException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new MediaNotFoundEvent());
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            EventBus.getDefault().post(new MediaNotFoundEvent());
        } catch (NoClassDefFoundError e) {
            EventBus.getDefault().post(new MediaNotFoundEvent());
        }
    }
}
