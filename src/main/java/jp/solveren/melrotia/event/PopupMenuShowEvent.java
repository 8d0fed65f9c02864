/*
 * Carries a PopupMenu to display; Lombok @Data adds the constructor, getter and equals.
 */
package jp.solveren.melrotia.event;

import android.widget.PopupMenu;

import lombok.Data;

/**
 * ポップアップメニュー表示イベント。
 */
@Data
public final class PopupMenuShowEvent {

    private final PopupMenu popupMenu;
}
