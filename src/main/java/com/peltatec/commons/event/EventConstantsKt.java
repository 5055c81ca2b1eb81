package com.peltatec.commons.event;

/**
 * Declares no members, so there is nothing to call or configure here.
 */
@kotlin.h
public final class EventConstantsKt {
}
