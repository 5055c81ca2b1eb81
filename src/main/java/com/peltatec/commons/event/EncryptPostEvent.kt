/*
 * Wraps a single database Item so it can travel as one event.
 */
package com.peltatec.commons.event

import com.peltatec.commons.db.Item

data class EncryptPostEvent(val post: Item)
