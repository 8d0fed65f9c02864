/*
 * Immutable event holding the previous and new user status for comparison.
 */
package jp.solveren.melrotia.event;

import jp.solveren.melrotia.util.MemberUtils;

import lombok.Data;

@Data
public final class UserStatusChangedEvent {
    private final MemberUtils.UserStatus old;
    private final MemberUtils.UserStatus current;
}
