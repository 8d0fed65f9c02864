/*
 * Wraps a MemberUtils.UserStatus; two events are equal when their statuses are equal.
 */
package jp.solveren.melrotia.event;

import jp.solveren.melrotia.util.MemberUtils;

import lombok.Data;

@Data
public final class LoadMoreEvent {

    private final MemberUtils.UserStatus userStatus;
}
