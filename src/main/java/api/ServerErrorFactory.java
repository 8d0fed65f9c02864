/*
 * Maps an ApiResponseException to an HttpException that carries its status code, a fixed tag, an
 * empty string and the exception as cause.
 */
package api;

/**
 * サーバから返ってきたErrorの内容をHttpExceptionに変換する
 */
public class ServerErrorFactory extends HttpException {
    protected ServerErrorFactory() {
        super(0, null, null,null);
    }

    public static HttpException toServerError(final ApiResponseException e) {
        int ec = e.getStatusCode();
        return new HttpException(ec, "nico_server", "", e);
    }
}
