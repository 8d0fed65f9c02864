/*
 * Gadget API response carrying only a nickname beside the inherited status code.
 */
package jp.solveren.melrotia.model.api.gadget.response;

public class Nickname extends GadgetApiResponse {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
