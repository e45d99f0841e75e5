/*
 * Holds a vehicle firmware update request that Gson converts to and from JSON, with each private
 * field bound to the JSON key named in its SerializedName annotation. Every field starts as null,
 * and under Gson's default settings null fields are left out of the JSON it writes. The first ten
 * fields, from firmwareType to bleAdr, can be set in two ways: by a chaining method that returns
 * this, or by a void setter. The list, checksum and URL fields have only getters, so the class
 * itself never assigns them and they are filled when Gson builds the object from JSON. equals,
 * hashCode and toString each cover all 23 fields, and the class has no synchronization.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * VehicleUpdateRequest
 */

public class VehicleUpdateRequest {
  /**
   * The Schema annotation on the getter marks this field as required, but nothing in the class
   * checks for null, so a request built without it still serializes, with the key left out.
   */
  @SerializedName("firmwareType")
  private Integer firmwareType = null;

  /**
   * The seven Integer version fields below use boxed types so that null can mean "not given",
   * which is different from a real version 0.
   */
  @SerializedName("stmBootloaderVersion")
  private Integer stmBootloaderVersion = null;

  @SerializedName("bleBootloaderVersion")
  private Integer bleBootloaderVersion = null;

  @SerializedName("stmVersion")
  private Integer stmVersion = null;

  @SerializedName("bleVersion")
  private Integer bleVersion = null;

  @SerializedName("ext1Version")
  private Integer ext1Version = null;

  @SerializedName("ext2Version")
  private Integer ext2Version = null;

  @SerializedName("nrfBlVersion")
  private Integer nrfBlVersion = null;

  /**
   * These two String fields, like the version fields, are written only through the chaining and
   * void setters further down.
   */
  @SerializedName("bleName")
  private String bleName = null;

  @SerializedName("bleAdr")
  private String bleAdr = null;

  /**
   * Gson fills this list from a JSON array, keeping the array's order, and no method here changes
   * it.
   */
  @SerializedName("updateOrder")
  private List<String> updateOrder = null;

  /**
   * The five checksum strings are stored exactly as they arrive in the JSON; this class does not
   * check their format or length.
   */
  @SerializedName("stmChecksum")
  private String stmChecksum = null;

  @SerializedName("bleChecksum")
  private String bleChecksum = null;

  @SerializedName("nrfBlChecksum")
  private String nrfBlChecksum = null;

  @SerializedName("ext1Checksum")
  private String ext1Checksum = null;

  @SerializedName("ext2Checksum")
  private String ext2Checksum = null;

  /**
   * The seven URL strings are stored as text only; they are never parsed or checked, so a
   * malformed value passes through unchanged.
   */
  @SerializedName("stmUpdateUrl")
  private String stmUpdateUrl = null;

  @SerializedName("bleUpdateUrl")
  private String bleUpdateUrl = null;

  @SerializedName("stmBootloaderUpdateUrl")
  private String stmBootloaderUpdateUrl = null;

  @SerializedName("bleBootloaderUpdateUrl")
  private String bleBootloaderUpdateUrl = null;

  @SerializedName("nrfBlUpdateUrl")
  private String nrfBlUpdateUrl = null;

  @SerializedName("ext1UpdateUrl")
  private String ext1UpdateUrl = null;

  @SerializedName("ext2UpdateUrl")
  private String ext2UpdateUrl = null;

  /**
   * Sets the field and returns this same object, so calls can be chained, for example new
   * VehicleUpdateRequest().firmwareType(3).stmVersion(12); passing null clears the field.
   */
  public VehicleUpdateRequest firmwareType(Integer firmwareType) {
    this.firmwareType = firmwareType;
    return this;
  }

   /**
   * Get firmwareType
   * @return firmwareType
  **/
  @Schema(description = "", required = true)
  public Integer getFirmwareType() {
    return firmwareType;
  }

  /**
   * Does the same assignment as the chaining firmwareType method but returns nothing, which is the
   * shape that bean-style tools look for.
   */
  public void setFirmwareType(Integer firmwareType) {
    this.firmwareType = firmwareType;
  }

  public VehicleUpdateRequest stmBootloaderVersion(Integer stmBootloaderVersion) {
    this.stmBootloaderVersion = stmBootloaderVersion;
    return this;
  }

   /**
   * Get stmBootloaderVersion
   * @return stmBootloaderVersion
  **/
  @Schema(description = "")
  public Integer getStmBootloaderVersion() {
    return stmBootloaderVersion;
  }

  public void setStmBootloaderVersion(Integer stmBootloaderVersion) {
    this.stmBootloaderVersion = stmBootloaderVersion;
  }

  public VehicleUpdateRequest bleBootloaderVersion(Integer bleBootloaderVersion) {
    this.bleBootloaderVersion = bleBootloaderVersion;
    return this;
  }

   /**
   * Get bleBootloaderVersion
   * @return bleBootloaderVersion
  **/
  @Schema(description = "")
  public Integer getBleBootloaderVersion() {
    return bleBootloaderVersion;
  }

  public void setBleBootloaderVersion(Integer bleBootloaderVersion) {
    this.bleBootloaderVersion = bleBootloaderVersion;
  }

  public VehicleUpdateRequest stmVersion(Integer stmVersion) {
    this.stmVersion = stmVersion;
    return this;
  }

   /**
   * Get stmVersion
   * @return stmVersion
  **/
  @Schema(description = "")
  public Integer getStmVersion() {
    return stmVersion;
  }

  public void setStmVersion(Integer stmVersion) {
    this.stmVersion = stmVersion;
  }

  public VehicleUpdateRequest bleVersion(Integer bleVersion) {
    this.bleVersion = bleVersion;
    return this;
  }

   /**
   * Get bleVersion
   * @return bleVersion
  **/
  @Schema(description = "")
  public Integer getBleVersion() {
    return bleVersion;
  }

  public void setBleVersion(Integer bleVersion) {
    this.bleVersion = bleVersion;
  }

  public VehicleUpdateRequest ext1Version(Integer ext1Version) {
    this.ext1Version = ext1Version;
    return this;
  }

   /**
   * Get ext1Version
   * @return ext1Version
  **/
  @Schema(description = "")
  public Integer getExt1Version() {
    return ext1Version;
  }

  public void setExt1Version(Integer ext1Version) {
    this.ext1Version = ext1Version;
  }

  public VehicleUpdateRequest ext2Version(Integer ext2Version) {
    this.ext2Version = ext2Version;
    return this;
  }

   /**
   * Get ext2Version
   * @return ext2Version
  **/
  @Schema(description = "")
  public Integer getExt2Version() {
    return ext2Version;
  }

  public void setExt2Version(Integer ext2Version) {
    this.ext2Version = ext2Version;
  }

  public VehicleUpdateRequest nrfBlVersion(Integer nrfBlVersion) {
    this.nrfBlVersion = nrfBlVersion;
    return this;
  }

   /**
   * Get nrfBlVersion
   * @return nrfBlVersion
  **/
  @Schema(description = "")
  public Integer getNrfBlVersion() {
    return nrfBlVersion;
  }

  public void setNrfBlVersion(Integer nrfBlVersion) {
    this.nrfBlVersion = nrfBlVersion;
  }

  /**
   * Both the chaining and void setters accept null and any string without checks.
   */
  public VehicleUpdateRequest bleName(String bleName) {
    this.bleName = bleName;
    return this;
  }

   /**
   * Get bleName
   * @return bleName
  **/
  @Schema(description = "")
  public String getBleName() {
    return bleName;
  }

  public void setBleName(String bleName) {
    this.bleName = bleName;
  }

  public VehicleUpdateRequest bleAdr(String bleAdr) {
    this.bleAdr = bleAdr;
    return this;
  }

   /**
   * Get bleAdr
   * @return bleAdr
  **/
  @Schema(description = "")
  public String getBleAdr() {
    return bleAdr;
  }

  public void setBleAdr(String bleAdr) {
    this.bleAdr = bleAdr;
  }

   /**
   * Get updateOrder
   * @return updateOrder
  **/
  @Schema(description = "")
  public List<String> getUpdateOrder() {
    // Returns the stored list itself, not a copy, so changes a caller makes to it also change this
    // object's equals and hashCode results.
    return updateOrder;
  }


   /**
   * Get stmChecksum
   * @return stmChecksum
  **/
  @Schema(description = "")
  public String getStmChecksum() {
    // Like the other checksum and URL getters below, returns null unless the object was built from
    // JSON that contains this key.
    return stmChecksum;
  }


   /**
   * Get bleChecksum
   * @return bleChecksum
  **/
  @Schema(description = "")
  public String getBleChecksum() {
    return bleChecksum;
  }


   /**
   * Get nrfBlChecksum
   * @return nrfBlChecksum
  **/
  @Schema(description = "")
  public String getNrfBlChecksum() {
    return nrfBlChecksum;
  }


   /**
   * Get ext1Checksum
   * @return ext1Checksum
  **/
  @Schema(description = "")
  public String getExt1Checksum() {
    return ext1Checksum;
  }


   /**
   * Get ext2Checksum
   * @return ext2Checksum
  **/
  @Schema(description = "")
  public String getExt2Checksum() {
    return ext2Checksum;
  }


   /**
   * Get stmUpdateUrl
   * @return stmUpdateUrl
  **/
  @Schema(description = "")
  public String getStmUpdateUrl() {
    return stmUpdateUrl;
  }


   /**
   * Get bleUpdateUrl
   * @return bleUpdateUrl
  **/
  @Schema(description = "")
  public String getBleUpdateUrl() {
    return bleUpdateUrl;
  }


   /**
   * Get stmBootloaderUpdateUrl
   * @return stmBootloaderUpdateUrl
  **/
  @Schema(description = "")
  public String getStmBootloaderUpdateUrl() {
    return stmBootloaderUpdateUrl;
  }


   /**
   * Get bleBootloaderUpdateUrl
   * @return bleBootloaderUpdateUrl
  **/
  @Schema(description = "")
  public String getBleBootloaderUpdateUrl() {
    return bleBootloaderUpdateUrl;
  }


   /**
   * Get nrfBlUpdateUrl
   * @return nrfBlUpdateUrl
  **/
  @Schema(description = "")
  public String getNrfBlUpdateUrl() {
    return nrfBlUpdateUrl;
  }


   /**
   * Get ext1UpdateUrl
   * @return ext1UpdateUrl
  **/
  @Schema(description = "")
  public String getExt1UpdateUrl() {
    return ext1UpdateUrl;
  }


   /**
   * Get ext2UpdateUrl
   * @return ext2UpdateUrl
  **/
  @Schema(description = "")
  public String getExt2UpdateUrl() {
    return ext2UpdateUrl;
  }


  /**
   * Two requests are equal when all 23 fields match in pairs; two nulls count as a match.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because the check uses getClass rather than instanceof, an instance of a subclass is never
    // equal to a plain VehicleUpdateRequest, even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VehicleUpdateRequest vehicleUpdateRequest = (VehicleUpdateRequest) o;
    // Objects.equals handles a null on either side, so unset fields compare without throwing. For
    // updateOrder, the lists must hold equal elements in the same order.
    return Objects.equals(this.firmwareType, vehicleUpdateRequest.firmwareType) &&
        Objects.equals(this.stmBootloaderVersion, vehicleUpdateRequest.stmBootloaderVersion) &&
        Objects.equals(this.bleBootloaderVersion, vehicleUpdateRequest.bleBootloaderVersion) &&
        Objects.equals(this.stmVersion, vehicleUpdateRequest.stmVersion) &&
        Objects.equals(this.bleVersion, vehicleUpdateRequest.bleVersion) &&
        Objects.equals(this.ext1Version, vehicleUpdateRequest.ext1Version) &&
        Objects.equals(this.ext2Version, vehicleUpdateRequest.ext2Version) &&
        Objects.equals(this.nrfBlVersion, vehicleUpdateRequest.nrfBlVersion) &&
        Objects.equals(this.bleName, vehicleUpdateRequest.bleName) &&
        Objects.equals(this.bleAdr, vehicleUpdateRequest.bleAdr) &&
        Objects.equals(this.updateOrder, vehicleUpdateRequest.updateOrder) &&
        Objects.equals(this.stmChecksum, vehicleUpdateRequest.stmChecksum) &&
        Objects.equals(this.bleChecksum, vehicleUpdateRequest.bleChecksum) &&
        Objects.equals(this.nrfBlChecksum, vehicleUpdateRequest.nrfBlChecksum) &&
        Objects.equals(this.ext1Checksum, vehicleUpdateRequest.ext1Checksum) &&
        Objects.equals(this.ext2Checksum, vehicleUpdateRequest.ext2Checksum) &&
        Objects.equals(this.stmUpdateUrl, vehicleUpdateRequest.stmUpdateUrl) &&
        Objects.equals(this.bleUpdateUrl, vehicleUpdateRequest.bleUpdateUrl) &&
        Objects.equals(this.stmBootloaderUpdateUrl, vehicleUpdateRequest.stmBootloaderUpdateUrl) &&
        Objects.equals(this.bleBootloaderUpdateUrl, vehicleUpdateRequest.bleBootloaderUpdateUrl) &&
        Objects.equals(this.nrfBlUpdateUrl, vehicleUpdateRequest.nrfBlUpdateUrl) &&
        Objects.equals(this.ext1UpdateUrl, vehicleUpdateRequest.ext1UpdateUrl) &&
        Objects.equals(this.ext2UpdateUrl, vehicleUpdateRequest.ext2UpdateUrl);
  }

  /**
   * Uses the same 23 fields as equals, so equal objects always give the same hash.
   */
  @Override
  public int hashCode() {
    // Objects.hash puts the fields in an array and hashes them in this order, with a null adding
    // 0. If the field order or set changes here, equals must change to match.
    return Objects.hash(firmwareType, stmBootloaderVersion, bleBootloaderVersion, stmVersion, bleVersion, ext1Version, ext2Version, nrfBlVersion, bleName, bleAdr, updateOrder, stmChecksum, bleChecksum, nrfBlChecksum, ext1Checksum, ext2Checksum, stmUpdateUrl, bleUpdateUrl, stmBootloaderUpdateUrl, bleBootloaderUpdateUrl, nrfBlUpdateUrl, ext1UpdateUrl, ext2UpdateUrl);
  }


  /**
   * Builds a multi-line debug text with one "name: value" line per field, in declaration order,
   * inside "class VehicleUpdateRequest { ... }".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VehicleUpdateRequest {\n");
    
    // Each value goes through toIndentedString, so a null shows as the word null and any value
    // spanning several lines stays indented under its own label.
    sb.append("    firmwareType: ").append(toIndentedString(firmwareType)).append("\n");
    sb.append("    stmBootloaderVersion: ").append(toIndentedString(stmBootloaderVersion)).append("\n");
    sb.append("    bleBootloaderVersion: ").append(toIndentedString(bleBootloaderVersion)).append("\n");
    sb.append("    stmVersion: ").append(toIndentedString(stmVersion)).append("\n");
    sb.append("    bleVersion: ").append(toIndentedString(bleVersion)).append("\n");
    sb.append("    ext1Version: ").append(toIndentedString(ext1Version)).append("\n");
    sb.append("    ext2Version: ").append(toIndentedString(ext2Version)).append("\n");
    sb.append("    nrfBlVersion: ").append(toIndentedString(nrfBlVersion)).append("\n");
    sb.append("    bleName: ").append(toIndentedString(bleName)).append("\n");
    sb.append("    bleAdr: ").append(toIndentedString(bleAdr)).append("\n");
    // The list prints through its own toString, for example [a, b], in its stored order.
    sb.append("    updateOrder: ").append(toIndentedString(updateOrder)).append("\n");
    sb.append("    stmChecksum: ").append(toIndentedString(stmChecksum)).append("\n");
    sb.append("    bleChecksum: ").append(toIndentedString(bleChecksum)).append("\n");
    sb.append("    nrfBlChecksum: ").append(toIndentedString(nrfBlChecksum)).append("\n");
    sb.append("    ext1Checksum: ").append(toIndentedString(ext1Checksum)).append("\n");
    sb.append("    ext2Checksum: ").append(toIndentedString(ext2Checksum)).append("\n");
    sb.append("    stmUpdateUrl: ").append(toIndentedString(stmUpdateUrl)).append("\n");
    sb.append("    bleUpdateUrl: ").append(toIndentedString(bleUpdateUrl)).append("\n");
    sb.append("    stmBootloaderUpdateUrl: ").append(toIndentedString(stmBootloaderUpdateUrl)).append("\n");
    sb.append("    bleBootloaderUpdateUrl: ").append(toIndentedString(bleBootloaderUpdateUrl)).append("\n");
    sb.append("    nrfBlUpdateUrl: ").append(toIndentedString(nrfBlUpdateUrl)).append("\n");
    sb.append("    ext1UpdateUrl: ").append(toIndentedString(ext1UpdateUrl)).append("\n");
    sb.append("    ext2UpdateUrl: ").append(toIndentedString(ext2UpdateUrl)).append("\n");
    // The closing brace has no indentation, so when this text is nested inside another model's
    // output, the outer toIndentedString adds the indent for it.
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Checked first so that calling toString on an unset field does not throw a
    // NullPointerException.
    if (o == null) {
      return "null";
    }
    // Puts four spaces after every newline, so the first line is not indented and the rest are.
    // For example, "x\ny" becomes "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }

}
