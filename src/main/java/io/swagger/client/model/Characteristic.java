/*
 * Describes one metric of a module: the register parse info used to read it and the one used to
 * write it, its unit, a scale factor and the named states it can take. Every field is null until
 * it is set or Gson fills it from the key in its @SerializedName annotation, so a caller must
 * check each one for null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Characteristic {
  @SerializedName("metric")
  private String metric = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  @SerializedName("unit")
  private String unit = null;

  /**
   * The JSON key keeps this spelling, so renaming the annotation value would stop Gson from
   * filling the field. It is declared as Number, so it is read through conversions such as
   * doubleValue(). PropertyValuesTest uses 0.1 here: a raw 250 reads as 25.0 and a raw 65535 as
   * 6553.5.
   */
  @SerializedName("multiplyer")
  private Number multiplyer = null;

  @SerializedName("states")
  private List<State> states = null;

  public String getMetric() {
    return metric;
  }

  public void setMetric(String metric) {
    this.metric = metric;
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

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public Number getMultiplyer() {
    return multiplyer;
  }

  public void setMultiplyer(Number multiplyer) {
    this.multiplyer = multiplyer;
  }

  public List<State> getStates() {
    return states;
  }

  public void setStates(List<State> states) {
    this.states = states;
  }
}
