/*
 * Wraps a mylist recommendation response: a Meta with an HTTP-style status and error code, and a
 * Data holding one GuestMylist. The error predicates use only meta.errorCode and compare it with
 * the code strings in Meta.ErrorType. The nested Meta and Data here are separate from the
 * publicapi classes of the same names.
 */
package jp.solveren.melrotia.model.api.recommend.response;

import android.text.TextUtils;

public class GuestMylistRecommend {

    private final Meta meta;
    private final Data data;

    public GuestMylistRecommend(Meta meta, Data data) {
        this.meta = meta;
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Any non-empty error code counts as an error, and a null or "" code counts as success. A null
     * meta throws NullPointerException.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(meta.errorCode);
    }

    public boolean isForbidden() {
        // Matches only the exact string "FORBIDDEN". The status is never checked, so status 403
        // with a null code gives false.
        return hasError() && TextUtils.equals(Meta.ErrorType.FORBIDDEN.getErrorCode(), meta.errorCode);
    }

    /**
     * An unlisted code such as "BAD_GATEWAY" makes hasError true while all four of these
     * predicates return false.
     */
    public boolean isInMaintenance() {
        return hasError() && TextUtils.equals(Meta.ErrorType.MAINTENANCE.getErrorCode(), meta.errorCode);
    }

    public boolean isNotFound() {
        return hasError() && TextUtils.equals(Meta.ErrorType.NOT_FOUND.getErrorCode(), meta.errorCode);
    }

    public boolean isServerError() {
        return hasError()
                && TextUtils.equals(Meta.ErrorType.INTERNAL_SERVER_ERROR.getErrorCode(), meta.errorCode);
    }

    @Override
    public String toString() {
        return "GuestMylistRecommend(meta=" + this.getMeta() + ", data=" + this.getData() + ")";
    }

    public static class Data {

        private final GuestMylist mylist;

        public Data(GuestMylist mylist) {
            this.mylist = mylist;
        }

        public GuestMylist getMylist() {
            return mylist;
        }
    }

    public static class Meta {

        private final int status;
        private final String errorCode;

        public Meta(int status, String errorCode) {
            this.status = status;
            this.errorCode = errorCode;
        }

        /**
         * Pairs each status number with its code string. The predicates above read only the
         * string; statusCode is exposed through its getter alone.
         */
        public enum ErrorType {
            FORBIDDEN(403, "FORBIDDEN"),
            NOT_FOUND(404, "NOT_FOUND"),
            INTERNAL_SERVER_ERROR(500, "INTERNAL_SERVER_ERROR"),
            MAINTENANCE(503, "MAINTENANCE");

            private final int statusCode;
            private final String errorCode;

            ErrorType(int statusCode, String errorCode) {
                this.statusCode = statusCode;
                this.errorCode = errorCode;
            }

            public String getErrorCode() {
                return errorCode;
            }

            public int getStatusCode() {
                return statusCode;
            }
        }

        public String getErrorCode() {
            return errorCode;
        }

        public int getStatus() {
            return status;
        }
    }
}
