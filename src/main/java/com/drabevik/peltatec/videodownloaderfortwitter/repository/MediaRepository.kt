/*
 * Turns downloaded post and user beans into database rows and runs the save-then-download flow.
 * savePost and saveMedia each run on a background thread through MainThreadRunner. They write
 * post, media and user rows through AppDatabaseHelper's DAOs, then pass the post URL and the media
 * URLs to DownloadService. savePost also replaces the stored user row of the same name and posts
 * an UpdateFrequentlyDataEvent on the EventBus. extractAudio writes an audio file next to a media
 * file, and buildAudioFile gives the same output path without extracting anything.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.repository

import com.peltatec.audio.AudioExtractor
import com.peltatec.commons.bean.InstagramPost
import com.peltatec.commons.bean.MediaFile
import com.peltatec.commons.bean.User
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.db.Item
import com.drabevik.peltatec.videodownloaderfortwitter.events.UpdateFrequentlyDataEvent
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadService
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException

/**
 * A missing user gives empty strings for its three fields, while postURL, thumbnail and caption
 * must be non-null or the !! throws a NullPointerException.
 */
fun InstagramPost.toItem(): Item {
    return Item(
        0,
        user?.userId ?: "",
        user?.userName ?: "",
        user?.userProfilePicUrl ?: "",
        postURL!!,
        thumbnail!!,
        takenTime,
        caption!!,
        "",
        mimeType,
        videoDuration,
        0,
    )
}

/**
 * userId and userName must be non-null; a missing picture URL or host name becomes an empty
 * string.
 */
fun User.toDbUser(): com.peltatec.commons.db.User {
    return com.peltatec.commons.db.User(
        0,
        userId!!,
        userName!!,
        userProfilePicUrl.orEmpty(),
        "",
        "",
        hostName.orEmpty(),
        userFullname,
    )
}

fun File.extractAudio(): File? {
    if (absolutePath.contains("")) {
        AnalyticsHelper.logEvent("extract_audio", "")

        // Build the output file next to the input file
        val inputFile = File(absolutePath)
        val outputPath = inputFile.parentFile.absolutePath
        val fileName = inputFile.name.split(*emptyArray<String>()).get(0) + ""
        val audioFile = File(outputPath, fileName)

        // IOException and IllegalStateException are only printed, so audioFile is returned even
        // when extraction failed, and it may not exist on disk.
        try {
            AudioExtractor().extractAudio(absolutePath, audioFile.absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return audioFile
    }
    return null
}


fun savePost(userName: String?, userProfilePicUrl: String?, mediaFile: MediaFile?, mediaList: List<MediaFile>?) {
    MainThreadRunner.runInBackground {
        AnalyticsHelper.logEvent("startDownloadOnBackgroundThread", "")
        val mediaUrlList = mutableListOf<String>()
        if (mediaList != null) {
            // Null or empty media URLs are skipped here, so only entries with a URL reach
            // DownloadService.
            mediaList.forEach { media ->
                if (!media.mediaUrl.isNullOrEmpty()) {
                    mediaUrlList.add(media.mediaUrl!!)
                }
            }

            // Without a given media file, the first one of the list stands for the post
            var file = mediaFile
            if (file == null && mediaList.size > 0) {
                file = mediaList[0]
                // These two expressions are kept only for their null checks: a null thumbnail or
                // post URL on the first entry throws, and the background task stops before
                // anything is saved.
                mediaList[0].mediaThumbnail!!
                mediaList[0].postURL!!
            }

            if (file != null) {
                val thumb = file.mediaThumbnail
                val user = User("", userName, "", userProfilePicUrl, "")
                val post = InstagramPost(
                    user,
                    postURL = if (file.postURL.isNullOrEmpty()) file.mediaUrl else file.postURL!!,
                    thumbnail = thumb,
                    takenTime = 0,
                    caption = file.mediaInfo,
                    videoDuration = 0,
                    mimeType = file.mimeType,
                    mediaList = mediaList
                )

                // The user update is queued as its own background task, and nothing here waits for
                // it before the post rows below are written.
                MainThreadRunner.runInBackground {
                    val userDao = AppDatabaseHelper.getInstance().getDB().userDao()
                    // Because of this let block, userName is non-null when toDbUser runs, so its
                    // userName!! holds; userId is the empty string set above.
                    user.userName?.let {
                        val users = userDao.getUserByname(it)

                        if (users != null && users.isNotEmpty()) {
                            // Only the first row with this name is replaced: it is deleted and a
                            // new row inserted, and an empty profile on the new row is filled in
                            // from the deleted one.
                            val dbUserOld = users.get(0)
                            userDao.delete(users.get(0))

                            val dbUserNew = user.toDbUser()
                            if(dbUserNew.profile.isNullOrEmpty())
                                dbUserNew.profile = dbUserOld.profile
                            userDao.insert(dbUserNew)
                            // Subscribers get the row as it was inserted, including the
                            // carried-over profile.
                            EventBus.getDefault().post(UpdateFrequentlyDataEvent(dbUserNew))
                        } else {
                            // With no row for this name, a fresh row is inserted and announced the
                            // same way.
                            val newUser = user.toDbUser()
                            userDao.insert(newUser)
                            EventBus.getDefault().post(UpdateFrequentlyDataEvent(newUser))
                            /**
                             * not insert user if user name not exists
                             */
                        }
                    }
                }

                // toItem needs a non-null thumbnail and mediaInfo (used as caption), or it throws
                // here.
                val record = post.toItem()

                //Check record if exists
                val existingPosts =
                    AppDatabaseHelper.getInstance().getDB().postDao().getPostByurl(record.url)

                // Both branches start the download; only a post URL not yet in the database gets
                // its post row and every media row written first.
                if (existingPosts.isEmpty()) {
                    AppDatabaseHelper.getInstance().getDB().postDao()
                        .insertAll(post.toItem())
                    AppDatabaseHelper.getInstance().getDB().mediaDao()
                        .insertAll(*(mediaList!!.toTypedArray()))
                    val urlList: ArrayList<String> = ArrayList<String>()
                    urlList.addAll(mediaUrlList)
                    DownloadService.startDownload(record.url, urlList)
                } else {
                    val urlList: ArrayList<String> = ArrayList<String>()
                    urlList.addAll(mediaUrlList)
                    DownloadService.startDownload(record.url, urlList)
                }
            }
        }
    }
}

fun saveMedia(postUrl: String, mediaList: List<MediaFile>) {
    MainThreadRunner.runInBackground {
        AnalyticsHelper.logEvent("startDownloadOnBackgroundThread", "")


        //save db
        AppDatabaseHelper.getInstance().getDB().mediaDao().insertAll(*(mediaList.toTypedArray()))

        val mediaUrlList = ArrayList<String>()
        for (mediaFile in mediaList) {
            // Unlike savePost, a null URL is not skipped here: mediaUrl!! throws and no download
            // starts.
            mediaUrlList.add(mediaFile.mediaUrl!!)
        }
        DownloadService.startDownload(postUrl, mediaUrlList)
    }
}

/**
 * Builds the same output path that extractAudio writes to, without running any extraction, so a
 * caller can locate an earlier result.
 */
fun File.buildAudioFile(): File? {
    if (absolutePath.contains("")) {
        val inputFile = File(absolutePath)
        val outputPath = inputFile.parentFile.absolutePath
        val fileName = inputFile.name.split(*emptyArray<String>())[0] + ""
        return File(outputPath, fileName)
    }
    return null
}
