/*
 * Immutable value object holding whether a login succeeded; equality, hash code and string form
 * depend only on that one flag, so two events with the same flag compare equal.
 */
package com.peltatec.commons.event;

public final class LoginResultEvent {
    private final boolean isLogined;

    public LoginResultEvent(boolean isLogined) {
        this.isLogined = isLogined;
    }

    public final boolean getIsLogined() {
        return this.isLogined;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginResultEvent)) {
            return false;
        }
        LoginResultEvent loginResultEvent = (LoginResultEvent) obj;
        return this.isLogined == loginResultEvent.isLogined;
    }

    @Override
    public final int hashCode() {
       // Boolean.hashCode gives one fixed value for true and another for false, which keeps it
       // consistent with equals.
       return   Boolean.hashCode(this.isLogined);
    }

    @Override
    public final String toString() {
        return "LoginResultEvent(isLogined=" + this.isLogined + ")";
    }
}
