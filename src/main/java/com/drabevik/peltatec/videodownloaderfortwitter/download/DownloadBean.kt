/*
 * Holds a post URL together with a list of URL strings.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.download

data class DownloadBean(val postURL:String, val urlList:List<String>)
