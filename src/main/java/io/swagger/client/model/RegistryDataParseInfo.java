/*
 * Tells how one value is taken from or put into a module register. registryId picks the register,
 * and calculation is an expression over its bytes such as "[1] & 0xFF + [0] & 0xFF << 8". show
 * names the kind of value produced (the tests use "long", "double" and "string"), and type says
 * whether the value is signed.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class RegistryDataParseInfo {

  /**
   * Whether the value read through calculation is signed.
   */
  public enum TypeEnum {
    /**
     * Gson reads either spelling through the alternate names, but writes the lower-case value.
     */
    @SerializedName(value = "signed", alternate = {"SIGNED"})
    SIGNED,
    @SerializedName(value = "unsigned", alternate = {"UNSIGNED"})
    UNSIGNED
  }

  @SerializedName("registryId")
  private String registryId = null;

  @SerializedName("show")
  private String show = null;

  @SerializedName("calculation")
  private String calculation = null;

  @SerializedName("type")
  private TypeEnum type = null;

  public String getRegistryId() {
    return registryId;
  }

  public void setRegistryId(String registryId) {
    this.registryId = registryId;
  }

  public String getShow() {
    return show;
  }

  public void setShow(String show) {
    this.show = show;
  }

  public String getCalculation() {
    return calculation;
  }

  public void setCalculation(String calculation) {
    this.calculation = calculation;
  }

  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }
}
