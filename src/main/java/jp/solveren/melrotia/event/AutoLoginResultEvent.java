/*
 * Holds a single message string with a Lombok-generated constructor, getter and equality.
 */
package jp.solveren.melrotia.event;

import lombok.Data;

/**
 * 自動ログイン結果イベント。
 */
@Data
public final class AutoLoginResultEvent {

    private final String message;
}
