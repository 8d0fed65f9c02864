package jp.solveren.melrotia.exception;

/**
 * 対象の状態が無い場合に起こるException
 */
public class ObjectNotFoundException extends Exception {
}
