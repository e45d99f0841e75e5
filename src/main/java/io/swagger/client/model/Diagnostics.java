/*
 * Pairs a diagnostic's title with the register parse info for reading it and for writing it. Gson
 * fills each field from its annotated key, and any key missing from the JSON leaves its field
 * null, including either parse info.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class Diagnostics {
  @SerializedName("title")
  private String title = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public RegistryDataParseInfo getReadInfo() {
    return readInfo;
  }

  public void setReadInfo(RegistryDataParseInfo readInfo) {
    this.readInfo = readInfo;
  }

  public RegistryDataParseInfo getWriteInfo() {
    return writeInfo;
  }

  public void setWriteInfo(RegistryDataParseInfo writeInfo) {
    this.writeInfo = writeInfo;
  }
}
