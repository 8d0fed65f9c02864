/*
 * Lists the tag-edit access states, each tied to its API string.
 */
package app.tag

enum class TagEditAccess(val apiValue: String) {
    USER_FORBIDDEN("USER_FORBIDDEN"),
    RECAPTCHA_REQUIRED("RECAPTCHA_REQUIRED"),
    COMMUNITY_MEMBER_ONLY("COMMUNITY_MEMBER_ONLY"),
    PREMIUM_ONLY("PREMIUM_ONLY"),
    NEED_LOGIN("NEED_LOGIN"),
    EDITABLE("EDITABLE");
    
    companion object {
        fun fromApiValue(value: String?): TagEditAccess {
            // A null or unrecognised string falls back to EDITABLE.
            return values().firstOrNull { it.apiValue == value } ?: EDITABLE
        }
    }

}
