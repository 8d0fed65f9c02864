package jp.solveren.melrotia.exception;

/**
 * 課金が必要な番組の場合に投げるException
 */
public class NeedBillingException extends Exception {
}
