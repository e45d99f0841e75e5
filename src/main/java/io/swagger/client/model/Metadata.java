/*
 * Pairs a metadata entry's name resource key with the register parse info for reading it and for
 * writing it. Gson fills each field from its annotated key, and a key missing from the JSON leaves
 * its field null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class Metadata {
  @SerializedName("nameRes")
  private String nameRes = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  public String getNameRes() {
    return nameRes;
  }

  public void setNameRes(String nameRes) {
    this.nameRes = nameRes;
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
