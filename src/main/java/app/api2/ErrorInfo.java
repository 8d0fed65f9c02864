package app.api2;

/**
 * エラーの詳細情報を表します。
 */
public interface ErrorInfo {

    /**
     * エラーの説明を取得します。
     *
     * @return エラーの説明
     */
    String getMessage();


    /**
     * エラーコードを取得します。
     *
     * @return エラーコード
     */
    int getCode();

}
