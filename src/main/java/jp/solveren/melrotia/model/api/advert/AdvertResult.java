/*
 * Holds the banner adverts that Gson parses from the "data" key, each mapped from lower-case JSON
 * keys such as "bannerid" and "zoneid". Only the first advert decides whether the result is
 * usable: it must be non-null and carry one of the three corporate codes defined as constants
 * here. The one-argument constructor wraps a single advert in an immutable one-element list.
 */
package jp.solveren.melrotia.model.api.advert;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import lombok.Getter;

/**
 * 広告情報 APIのレスポンスモデル
 */
public class AdvertResult {

    /**
     * OX広告を示す
     */
    public static final String OX_CODE = "ox";

    /**
     * アドジェネレーションを示す
     */
    public static final String AD_GENERATION_CODE = "AdGeneration";

    /**
     * アドジェネレーションコードにAmazon広告がある場合を示す
     */
    public static final String AD_GENERATION_WITH_AMAZON_CODE = "AdGeneration_Amazon";

    /**
     * 広告データ
     */
    List<Advert> data;

    public AdvertResult() {
    }

    public List<Advert> getData() {
        return data;
    }

    public boolean isPresent() {
        // Example: a list whose first advert has code "ox" is present; if the first advert has any
        // other code the result is not present, even when a later advert is valid. The no-arg
        // constructor leaves data null, which also gives false.
        return data != null && !data.isEmpty() && data.get(0) != null && data.get(0).isValid();
    }

    public AdvertResult(Advert advert) {
        this.data = Collections.singletonList(advert);
    }

    /**
     * バナー広告データ
     */
    public static class Advert {

        /**
         * 広告パターン
         */
        @Getter @SerializedName("bannerid")
        private final int bannerId;

        @Getter @SerializedName("contenttype")
        private final String contentType;

        @Getter @SerializedName("corporatecode")
        private final String corporateCode;

        @SerializedName("filename")
        private final String fileName;

        @Getter
        private final int height;

        @Getter
        private final int width;

        @Getter
        private final String redirector;

        /**
         * 広告のゾーンID
         */
        @Getter @SerializedName("zoneid")
        private final int zoneId;

        public String getFileName() {
            return fileName;
        }

        public boolean isGifContent() {
            // Exact, case-sensitive match: "GIF" or a null content type gives false.
            return "gif".equals(contentType);
        }

        public boolean isValid() {
            // Matching is exact and case-sensitive, and a null corporate code gives false.
            return OX_CODE.equals(corporateCode) ||
                    AD_GENERATION_CODE.equals(corporateCode) ||
                    AD_GENERATION_WITH_AMAZON_CODE.equals(corporateCode);
        }

        /**
         * Argument order differs from field order: fileName comes before corporateCode, and width
         * comes before height.
         */
        public Advert(int bannerId, String contentType, String fileName,
                      String corporateCode, String redirector, int width,
                      int height, int zoneId) {
            this.bannerId = bannerId;
            this.contentType = contentType;
            this.fileName = fileName;
            this.corporateCode = corporateCode;
            this.redirector = redirector;
            this.width = width;
            this.height = height;
            this.zoneId = zoneId;

        }

    }
}
