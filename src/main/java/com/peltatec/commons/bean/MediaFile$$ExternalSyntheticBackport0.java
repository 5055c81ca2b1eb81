/*
 * Declares an empty final class with no declared members.
 */
package com.peltatec.commons.bean;

public final class MediaFile$$ExternalSyntheticBackport0 {
}
