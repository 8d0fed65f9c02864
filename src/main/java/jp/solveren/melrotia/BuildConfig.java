package jp.solveren.melrotia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.solveren.melrotia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.3.0";
  public static final String SEARCH_API_HOST = "alpha.example";
  public static final String MELROTIA_SERVER_HOST = "beta.example";
  public static final String MELROTIA_AND_GADGET_API_SCHEME = "https";
  public static final boolean DEBUG_MENU_ENABLED = false;
  public static final String GADGET_API_HOST = "gamma.example";
  public static final boolean PARTY_TRACK_ENABLED = true;
  public static final boolean IS_OUTPUT_LOGS = false;
  public static final billing2.BillingGateway.Environment2 BILLING_GATES_ENVIRONMENT_TYPE = billing2.BillingGateway.Environment2.PRODUCT;
}
