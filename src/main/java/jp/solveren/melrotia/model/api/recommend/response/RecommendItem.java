/*
 * Pairs a recommendation item id with a Content that holds the recommended target's own id, title,
 * duration and payment flag. All fields are final and set once through the constructors.
 */
package jp.solveren.melrotia.model.api.recommend.response;

public class RecommendItem {

    private final String id;
    private final Content content;

    public RecommendItem(String id, Content content) {
        this.id = id;
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Content does not override toString, so the content part prints as Object's default text.
        return "RecommendItem(id=" + this.getId() + ", content=" + this.getContent() + ")";
    }

    public static class Content {
        private final String id;
        private final String title;
        /**
         * A boxed Long, so it may be null, unlike the primitive int duration in
         * GuestMylist.VideoBean; callers must check for null before unboxing.
         */
        private final Long duration;
        private final boolean isPaymentRequired;

        public Content(String id, String title, Long duration, boolean isPaymentRequired) {
            this.id = id;
            this.title = title;
            this.duration = duration;
            this.isPaymentRequired = isPaymentRequired;
        }

        public Long getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isPaymentRequired() {
            return isPaymentRequired;
        }
    }
}
