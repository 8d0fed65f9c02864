/*
 * Maps one hit row of a search response. Only the length field has an explicit JSON name, so the
 * other fields depend on how the Gson instance maps names.
 */
package jp.solveren.melrotia.model.api.search.response;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Search row
 */
@Getter
public class SearchResultRow {
  private String cmsid;
  private String thumbnailUrl;
  private String title;
  private Long viewCounter;
  private Long mylistCounter;
  private Long commentCounter;
  private Long total;
  @SerializedName("length_seconds")
  private Long lengthInSeconds;
}
