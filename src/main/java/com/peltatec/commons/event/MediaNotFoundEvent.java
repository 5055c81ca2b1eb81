package com.peltatec.commons.event;

/**
 * Posted when a link gives no media to download; the home screen then says no media was found.
 */
public final class MediaNotFoundEvent {
}
