/*
 * Finds hashtags, each running over letters, digits and underscores, so "#a-b" yields "#a" and
 * null text gives an empty list.
 */
package com.peltatec.commons.utils

object TextExtractor {
    private val HASHTAG = Regex("#[\\p{L}\\p{N}_]+")

    /**
     * The hashtags of a caption in order, with their '#', e.g. ["#a", "#b"].
     */
    fun extractHashtags(text: String?): List<String> = HASHTAG.findAll(text.orEmpty()).map { it.value }.toList()
}
