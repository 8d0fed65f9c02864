/*
 * Holds the new Locale; @Data compares events by Locale equality and generates a getter.
 */
package jp.solveren.melrotia.event;

import java.util.Locale;

import lombok.Data;

/**
 * ロケール変更イベント。
 */
@Data
public final class LocaleChangedEvent {

    private final Locale locale;
}
