/*
 * An immutable recommendation response, set once through the constructor. Meta holds a status and
 * an error code. Data holds the recommended items, a recommendation id and a Recipe that carries
 * one id. Unlike GuestMylistRecommend, it has no error predicates, and nothing in this class reads
 * its ErrorType.
 */
package jp.solveren.melrotia.model.api.recommend.response;

import java.util.List;

public class Recommend {

    private final Meta meta;
    private final Data data;

    public Recommend(Meta meta, Data data) {
        this.meta = meta;
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    @Override
    public String toString() {
        // Neither Meta nor Data overrides toString, so both print as Object's default
        // class-and-hash text.
        return "Recommend(meta=" + this.getMeta() + ", data=" + this.getData() + ")";
    }

    public static class Recipe {

        private final String id;

        public Recipe(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static class Data {

        /**
         * The caller's list is stored as the same reference, so later changes to that list show
         * through getItems.
         */
        private final List<RecommendItem> items;
        private final String recommendId;
        private final Recipe recipe;

        public Data(List<RecommendItem> items, String recommendId, Recipe recipe) {
            this.items = items;
            this.recommendId = recommendId;
            this.recipe = recipe;
        }

        public List<RecommendItem> getItems() {
            return items;
        }

        public Recipe getRecipe() {
            return recipe;
        }

        public String getRecommendId() {
            return recommendId;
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
         * Lists the codes for status 400, 500 and 503, each paired with its string. The strings
         * are compared with errorCode only by code outside this class.
         */
        public enum ErrorType {
            INVALID_PARAMETER(400, "INVALID_PARAMETER"),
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
