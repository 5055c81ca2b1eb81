/*
 * Event type with no fields; without an equals override, instances compare by identity.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.events;

public final class PlaceholderEvent {

}
