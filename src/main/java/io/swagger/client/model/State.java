/*
 * One entry of a Characteristic's states list: a numeric value with the resource keys for its name
 * and its image. Every field is null until it is set or parsed, and value is a Number, so
 * comparisons go through its conversion methods.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class State {
  @SerializedName("value")
  private Number value = null;

  @SerializedName("nameRes")
  private String nameRes = null;

  @SerializedName("imageRes")
  private String imageRes = null;

  public Number getValue() {
    return value;
  }

  public void setValue(Number value) {
    this.value = value;
  }

  public String getNameRes() {
    return nameRes;
  }

  public void setNameRes(String nameRes) {
    this.nameRes = nameRes;
  }

  public String getImageRes() {
    return imageRes;
  }

  public void setImageRes(String imageRes) {
    this.imageRes = imageRes;
  }
}
