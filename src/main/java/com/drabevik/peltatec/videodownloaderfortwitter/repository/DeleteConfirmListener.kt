/*
 * Confirm-dialog listener that deletes a post when the user confirms. On a background thread it
 * deletes the post's media files and rows, then the post row. Back on the main thread it reports
 * the deletion to the menu callback. Cancelling does nothing.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.repository

import android.app.Activity

import com.peltatec.commons.db.AppDatabaseHelper
import com.peltatec.commons.db.Item
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.utils.MainThreadRunner
import com.peltatec.dialog.ConfirmDialog
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.service.DownloadService
import com.drabevik.peltatec.videodownloaderfortwitter.widget.BottomMenuView

import java.io.File

class DeleteConfirmListener(
    private val post: Item,
    private val callback: BottomMenuView.MenuCallback,
    private val activity: Activity
) : ConfirmDialog.Listener {
    override fun onCancel() {
    }

    override fun onConfirm() {
        MainThreadRunner.runInBackground {
            val mediaDao = AppDatabaseHelper.getInstance().db.mediaDao()
            // Each stored file for the post's URL is deleted before its media row.
            for (media in mediaDao.getMediaListByURL(post.url)) {
                File(media.path).delete()
                mediaDao.delete(media)
            }
            // Only posts whose status is not 1 also have their DownloadService task deleted.
            if (post.status != 1) {
                DownloadService.deleteTask(post.url)
            }
            AppDatabaseHelper.getInstance().db.postDao().delete(post)
            // The callback and toast run on the main thread only after every delete has finished.
            MainThreadRunner.runOnMain {
                callback.onAction(post, R.id.menu_delete)
                DimensionUtils.showToast(activity, R.string.file_deleted)
            }
        }
    }
}
