/*
 * Carries one message string; @Data supplies the constructor, getter, equals, hashCode and
 * toString.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

/**
 * API呼び出しイベント。
 */
@Data
public final class ApiCallEvent {

    private final String message;
}
