package jp.solveren.melrotia.exception;

/**
 * チャンネル会員が必要な番組の場合に投げるException
 */
public class NeedChannelAdmissionException extends Exception {
}
