package com.peltatec.commons.event;

/**
 * Posted when a site asks for a login again; the home screen then shows its login page.
 */
public final class LoginRequiredEvent {
}
