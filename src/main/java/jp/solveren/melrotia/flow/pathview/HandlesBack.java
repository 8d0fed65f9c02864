package jp.solveren.melrotia.flow.pathview;

/**
 * Signals an interest in receiving back button events.
 */
public interface HandlesBack {
  /**
   * @return true if the event has been consumed and should not be propagated. false to pass through
   * to the next handler.
   */
  boolean onBackPressed();
}
