/*
 * Static setters that place the API client, both DAOs, Gson and Nicosid into RecordJob's
 * package-visible fields. onRun reads all five, so every setter must run before the job does.
 */
package jp.solveren.melrotia.job;

import com.google.gson.Gson;

import jp.solveren.melrotia.api.flapi.FlApiClient;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.local.PlayHistoryDao;
import jp.solveren.melrotia.model.local.UserLoginDao;

public final class RecordJob_MembersInjector {
  public static void setFlApiClient(RecordJob instance, FlApiClient flApiClient) {
    instance.flApiClient = flApiClient;
  }

  public static void setGson(RecordJob instance, Gson gson) {
    instance.gson = gson;
  }

  public static void setNicosid(RecordJob instance, Nicosid nicosid) {
    instance.nicosid = nicosid;
  }

  public static void setPlayHistoryDao(RecordJob instance, PlayHistoryDao playHistoryDao) {
    instance.playHistoryDao = playHistoryDao;
  }

  public static void setUserLoginDao(RecordJob instance, UserLoginDao userLoginDao) {
    instance.userLoginDao = userLoginDao;
  }
}
