package com.peltatec.commons.event;

/**
 * Posted when an Instagram answer is not the JSON expected; the home screen then shows the account error dialog.
 */
public final class AccountSpamEvent {
}
