/*
 * Describes one adjustable vehicle setting: its id and group, the register parse info for reading
 * and writing it, and multiplyer and valueOffset, which map the raw register number to the shown
 * value. minValue, maxValue and defaultValue sit alongside these. Gson fills each field from its
 * annotated key. Unlike in Characteristic, the scale here is a Double, and type is a plain String
 * rather than the parse info's enum.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

public class VehicleSetting {
  @SerializedName("uniqueId")
  private String uniqueId = null;

  @SerializedName("readInfo")
  private RegistryDataParseInfo readInfo = null;

  @SerializedName("writeInfo")
  private RegistryDataParseInfo writeInfo = null;

  @SerializedName("unit")
  private String unit = null;

  /**
   * PropertyValuesTest traces the scaling with multiplyer 0.5 and valueOffset 10: a raw register
   * byte of 40 reads as 10, and writing 10 gives back 40. The JSON key keeps this spelling, so the
   * annotation value must stay as it is for existing JSON to fill the field.
   */
  @SerializedName("multiplyer")
  private Double multiplyer = null;

  /**
   * Every number here is boxed, so a missing key leaves null, and unboxing a null into a primitive
   * long or int throws NullPointerException; check for null before doing arithmetic.
   */
  @SerializedName("minValue")
  private Long minValue = null;

  @SerializedName("maxValue")
  private Long maxValue = null;

  @SerializedName("defaultValue")
  private Long defaultValue = null;

  @SerializedName("valueOffset")
  private Integer valueOffset = null;

  @SerializedName("groupId")
  private String groupId = null;

  @SerializedName("type")
  private String type = null;

  public String getUniqueId() {
    return uniqueId;
  }

  public void setUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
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

  public Double getMultiplyer() {
    return multiplyer;
  }

  public void setMultiplyer(Double multiplyer) {
    this.multiplyer = multiplyer;
  }

  public Long getMinValue() {
    return minValue;
  }

  public void setMinValue(Long minValue) {
    this.minValue = minValue;
  }

  public Long getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(Long maxValue) {
    this.maxValue = maxValue;
  }

  public Long getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(Long defaultValue) {
    this.defaultValue = defaultValue;
  }

  public Integer getValueOffset() {
    return valueOffset;
  }

  public void setValueOffset(Integer valueOffset) {
    this.valueOffset = valueOffset;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
