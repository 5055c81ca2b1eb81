/*
 * Declares an empty final class with no declared members.
 */
package com.peltatec.commons.event;

public final class LoginResultEvent$$ExternalSyntheticBackport0 {
}
