/*
 * Holds one Activity; Lombok @Data adds the constructor, getter, equals and toString.
 */
package jp.solveren.melrotia.event;

import android.app.Activity;

import lombok.Data;

@Data
public final class ActivityOnResumeEvent {

    private final Activity activity;
}
