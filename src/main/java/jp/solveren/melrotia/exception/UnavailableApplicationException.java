/*
 * Checked exception exposing URL, label, Intent, package name and message via Lombok getters;
 * getMessage returns this field, overriding Throwable's.
 */
package jp.solveren.melrotia.exception;

import android.content.Intent;

import lombok.Getter;

public class UnavailableApplicationException extends Exception {

    @Getter
    private String url;

    @Getter
    private String label;

    @Getter
    private Intent intent;

    @Getter
    private String packageName;

    @Getter
    private String message;
}
