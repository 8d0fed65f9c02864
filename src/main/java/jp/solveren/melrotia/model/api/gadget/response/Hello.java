/*
 * Gadget API response with no fields of its own beyond the inherited status code.
 */
package jp.solveren.melrotia.model.api.gadget.response;

public class Hello extends GadgetApiResponse {
}
