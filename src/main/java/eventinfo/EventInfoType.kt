/*
 * Event info kinds, each carrying the preference key under which its shown id is stored.
 */
package eventinfo

enum class EventInfoType(val keyName: String) {
    SEARCH_RESULT("search_result_showed_id");
}
