package jp.solveren.melrotia.model.api.gadget.response;

/**
 *  No data response.
 */
public class EmptyMylist extends GadgetApiResponse {
}
