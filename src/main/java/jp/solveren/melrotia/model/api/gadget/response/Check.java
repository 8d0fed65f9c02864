/*
 * Gadget API response with no fields beyond the inherited status code, which defaults to SUCCESS.
 */
package jp.solveren.melrotia.model.api.gadget.response;

public class Check extends GadgetApiResponse {
}
