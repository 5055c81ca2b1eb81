/*
 * Tries a post link first against a remote page: it loads a landing page, scrapes a CSRF token and
 * an optional fingerprint hash, posts them with the link in a form, and parses the returned HTML.
 * Each div whose class starts with "py-2" gives one MediaFile from its first download button,
 * while the avatar and user name come from the same markup. Success posts a MainRequestEvent; a
 * missing token, empty reply, no media or any exception hands the original URL to
 * InstadownloaderSource. Both requests run on one Session.
 */
package com.cynovia.easyfree.instagramdownloader;

import android.text.TextUtils;
import android.util.Log;

import com.peltatec.commons.bean.InstagramPost;
import com.peltatec.commons.bean.MediaFile;
import com.peltatec.commons.bean.User;
import com.peltatec.commons.event.MainRequestEvent;
import com.peltatec.commons.source.DownloadSourceBase;
import com.drabevik.scrapy.session.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dongliu.requests.RequestBuilder;
import net.dongliu.requests.Requests;
import net.dongliu.requests.Session;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.jsoup.select.QueryParser;
import org.jsoup.select.Selector;

public final class InstagramDownloader extends DownloadSourceBase {
    private static InstagramDownloader instance = new InstagramDownloader();
    private boolean useFallback = false;

    /**
     * Private so getInstance is the only way to reach the shared instance.
     */
    private InstagramDownloader() {
    }

    public static InstagramDownloader getInstance() {
        return instance;
    }

    public static String getSourceName() {
        return "instagram";
    }

    @Override
    public final void fetch(String url) {
        // "?" is a regex metacharacter, hence Pattern.quote; "p/abc/?x=1" becomes "p/abc/", and
        // null or empty input becomes "".
        String postUrl = TextUtils.isEmpty(url) ? "" : url.split(Pattern.quote("?"))[0];
        try {
            Session session = Requests.session();
            Map params = new HashMap();
            params.put("url", postUrl);
            // The landing page carries the CSRF token and fingerprint needed for the download request
            RequestBuilder landingRequest = session.get("https://igram.io/").timeout(60000).connectTimeout(60000).body(params);
            String landingPage = landingRequest.userAgent(AppPreferences.getUserAgent()).send().readToText();
            // A missing token yields "" rather than an exception.
            Matcher tokenMatcher = Pattern.compile("csrf_token: '(.*?)'", Pattern.MULTILINE).matcher(landingPage);
            String csrfToken = tokenMatcher.find() ? tokenMatcher.group(1) : "";
            // The hash may contain only letters, digits, underscores and hyphens; when absent it
            // is left out of the form below.
            Matcher fingerprintMatcher = Pattern.compile("fingerprint_hash: '([a-zA-Z0-9_-]+)'", Pattern.MULTILINE).matcher(landingPage);
            String fingerprintHash = fingerprintMatcher.find() ? fingerprintMatcher.group(1) : "";
            Log.d("fan2", "token=" + csrfToken);
            // The form cannot be built without a token, so the unstripped original URL goes to the
            // next source.
            if (TextUtils.isEmpty(csrfToken)) {
                useFallback = true;
                InstadownloaderSource.getInstance().fetch(url);
                return;
            }
            Map headers = new HashMap();
            headers.put("Referer", "https://igram.io/en/dl/");
            Map data = new HashMap();
            data.put("lang_code", "en");
            data.put("url", postUrl);
            if (!TextUtils.isEmpty(fingerprintHash)) {
                data.put("fingerprint_hash", fingerprintHash);
            }
            Log.d("fan2", "token:" + csrfToken);
            data.put("csrf_token", csrfToken);
            RequestBuilder downloadRequest = session.post("https://igram.io/b/").timeout(60000).connectTimeout(60000).body(data);
            String text = downloadRequest.userAgent(AppPreferences.getUserAgent()).headers(headers).send().readToText();
            Log.e("fan2", ":" + text);
            // An empty response hands the link to the next source.
            if (!TextUtils.isEmpty(text)) {
                List<MediaFile> mediaFiles = new ArrayList<>();
                // The reply is parsed as an HTML fragment with an empty base URI, so relative
                // links stay unresolved.
                Document document = Parser.parse(text, "");
                Elements divs = Selector.select(QueryParser.parse("div"), document);
                int divCount = divs.size();
                String userName = "";
                String avatar = "";
                for (int i = 0; i < divCount; ++i) {
                    Element div = divs.get(i);
                    String divClass = div.attr("class");
                    if (divClass != null && divClass.startsWith("py-2")) {
                        Elements imgs = Selector.select(QueryParser.parse("img"), div);
                        int imgCount = imgs.size();
                        String thumbnail = "";
                        for (int j = 0; j < imgCount; ++j) {
                            Element img = imgs.get(j);
                            // An img whose class starts with "h-8" sets the avatar, and a later
                            // item's avatar replaces an earlier one.
                            if (img.attr("class").startsWith("h-8")) {
                                avatar = img.attr("src");
                            } else if (TextUtils.isEmpty(img.attr("class"))) {
                                thumbnail = img.attr("src");
                                if (!TextUtils.isEmpty(thumbnail)) {
                                    String[] split = thumbnail.split(Pattern.quote(","));
                                    if (split.length > 1) {
                                        thumbnail = split[1];
                                    }
                                }
                            }
                        }
                        Elements spans = Selector.select(QueryParser.parse("span"), div);
                        int spanCount = spans.size();
                        // The loop breaks as soon as userName is non-empty, so once one item has
                        // supplied a name, a later item replaces it only if its first span
                        // qualifies.
                        for (int j = 0; j < spanCount; ++j) {
                            if (spans.get(j).attr("class").startsWith("text-sm")) {
                                userName = spans.get(j).text();
                            }
                            if (!TextUtils.isEmpty(userName)) {
                                break;
                            }
                        }
                        Elements downloadButtons = Selector.select(QueryParser.parse("a#download-btn"), div);
                        // Only the first download button of each item is used
                        for (int j = 0; j <= 0; ++j) {
                            String href = downloadButtons.get(j).attr("href");
                            // Media types "Video" and "VideoReel" give a video entry with the
                            // scraped thumbnail; any other type is an image whose href serves as
                            // both thumbnail and URL.
                            if (!"Video".equals(downloadButtons.get(j).attr("data-mediatype"))
                                    && !"VideoReel".equals(downloadButtons.get(j).attr("data-mediatype"))) {
                                mediaFiles.add(new MediaFile(0, "", postUrl, href, href, "", "", 1));
                            } else {
                                mediaFiles.add(new MediaFile(0, "", postUrl, thumbnail, href, "", "", 0));
                            }
                        }
                    }
                }
                if (mediaFiles.size() == 0) {
                    InstadownloaderSource.getInstance().fetch(url);
                    return;
                }
                // A name with a parenthesis is cut to its first whitespace-separated word, so
                // "someuser (Some User)" becomes "someuser".
                User user = new User("", userName.contains("(") ? userName.split("\\s+")[0] : userName, "", avatar, "instagram");
                InstagramPost instagramPost = new InstagramPost(user, postUrl, "", 0, "", 0, 1, mediaFiles, false);
                MainRequestEvent mainRequestEvent = new MainRequestEvent(instagramPost);
                EventBus.getDefault().post(mainRequestEvent);
            } else {
                InstadownloaderSource.getInstance().fetch(url);
            }
        } catch (Exception e) {
            InstadownloaderSource.getInstance().fetch(url);
        } catch (NoClassDefFoundError e) {
            InstadownloaderSource.getInstance().fetch(url);
        }
    }
}
