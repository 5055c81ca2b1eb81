/*
 * Wraps a single InstagramPost so it can travel as one event.
 */
package com.peltatec.commons.event

import com.peltatec.commons.bean.InstagramPost

data class MainRequestEvent(val post: InstagramPost)
