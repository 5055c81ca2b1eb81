package com.peltatec.commons.event;

/**
 * Asks the main screen to show the bottom login dialog.
 */
public final class ShowLoginDialogEvent {
}
