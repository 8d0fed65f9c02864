/*
 * Empty checked exception; no message or fields, only the type is meaningful.
 */
package jp.solveren.melrotia.exception;

public class NotDmcVideoException extends Exception {
}
