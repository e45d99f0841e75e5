/*
 * Holds the four lists of a module's Bluetooth config, which Gson fills from the JSON keys named
 * in the @SerializedName annotations. Each list stays null until it is set or its key is present
 * in the parsed JSON, so a caller must check for null and not only for empty. Getters return the
 * stored list itself, and setters keep the reference they are given.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BluetoothConfig {
  @SerializedName("characteristics")
  private List<Characteristic> characteristics = null;

  @SerializedName("metadata")
  private List<Metadata> metadata = null;

  @SerializedName("vehicleSettings")
  private List<VehicleSetting> vehicleSettings = null;

  @SerializedName("diagnostics")
  private List<Diagnostics> diagnostics = null;

  public List<Characteristic> getCharacteristics() {
    return characteristics;
  }

  public void setCharacteristics(List<Characteristic> characteristics) {
    this.characteristics = characteristics;
  }

  public List<Metadata> getMetadata() {
    return metadata;
  }

  public void setMetadata(List<Metadata> metadata) {
    this.metadata = metadata;
  }

  public List<VehicleSetting> getVehicleSettings() {
    return vehicleSettings;
  }

  public void setVehicleSettings(List<VehicleSetting> vehicleSettings) {
    this.vehicleSettings = vehicleSettings;
  }

  public List<Diagnostics> getDiagnostics() {
    return diagnostics;
  }

  public void setDiagnostics(List<Diagnostics> diagnostics) {
    this.diagnostics = diagnostics;
  }
}
