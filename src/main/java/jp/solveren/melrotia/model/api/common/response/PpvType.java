/*
 * Serializable holder of a numeric ppv code and its name, with Lombok getters and toString. The
 * nested enum maps the ids 0, 1 and 2 to its three constants.
 */
package jp.solveren.melrotia.model.api.common.response;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

/**
 * model
 */
@Getter
@ToString
public class PpvType implements Serializable {

    private int code;

    private String name;

    public static enum PpvTypeEnum {
        FREE(0),                          // 無料
        MEMBER_OR_PURCHASED_ONLY(1),      // 会員または購入者限定
        PURCHASED_ONLY(2);                // 購入限定

        private final int id;

        PpvTypeEnum(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Linear search over the constants; any id outside 0 to 2, such as 3, returns null.
         */
        public static PpvTypeEnum getPpvType(int id) {
            for (PpvTypeEnum quality : PpvTypeEnum.values()) {
                if (quality.getId() == id) {
                    return quality;
                }
            }
            return null;
        }
    }
}
