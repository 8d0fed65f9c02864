package jp.solveren.melrotia.exception;

/**
 * ログインが必要な番組の場合に投げるException
 */
public class NeedLoginException extends Exception {
}
