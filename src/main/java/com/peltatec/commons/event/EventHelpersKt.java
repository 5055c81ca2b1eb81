package com.peltatec.commons.event;

/**
 * Declares no members, so there is nothing to call or configure here.
 */
public final class EventHelpersKt {
}
