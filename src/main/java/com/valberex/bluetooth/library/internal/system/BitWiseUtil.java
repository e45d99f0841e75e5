/*
 * Static helpers that convert between hex text, byte arrays and numbers for the BLE data this
 * library exchanges. Fixed-position readers pull version, firmware type, vehicle type and DTC
 * fields out of raw value arrays. bytesToLong and mapNewValueOntoRegistry read and write numbers
 * described by a small text formula such as "[3] & 0xFF + [2] & 0xFF << 8".
 * calculateLongValueFromByteBuffer and the two device-extension parsers build on bytesToLong, and
 * calculateMaxValue runs the same formula over an all-0xFF buffer to find its range. The remaining
 * helpers cover SHA-1 hashing, scan-record manufacturer ids, request templates, time stamps and
 * removing a device bond through reflection.
 */
package com.valberex.bluetooth.library.internal.system;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

public class BitWiseUtil {

    public static final String EXTN_REGISTER = "FAFB";
    public static final String EXT1_EXT2_REGISTER = "FAFA";
    public static final int VALUE_BYTE_LENGTH = 8;

    public static final int GENERIC_MANUFACTURER_ID = 65535;
    public static final int VALBEREX_MANUFACTURER_ID = 527;
    static final int VALUE_START_POSITION = 2;

    private static final int VALUE_BYTE_LENGHT = 8;

    // Index of bytes in the raw BLE values
    private static final int INDEX_VERSION_STM_0 = 0;
    private static final int INDEX_VERSION_STM_1 = 1;
    private static final int INDEX_VERSION_STM_2 = 2;
    private static final int INDEX_VERSION_FW_TYPE = 3;
    private static final int INDEX_VERSION_FW_TYPE_EXTENDED = 4;
    private static final int INDEX_VERSION_VEHICLE_TYPE = 6;
    private static final int INDEX_VERSION_IS_BLE = 7;
    private static final int INDEX_NRF_BOOTLOADER_VERSION = 5;
    /**
     * Indices 4 and 5 are also used by the version layout above; these two are read from a DTC
     * response end-marker rather than from a version value.
     */
    private static final int INDEX_DTC_CHECKSUM_BYTE_COUNT_0 = 4;
    private static final int INDEX_DTC_CHECKSUM_BYTE_COUNT_1 = 5;

    // Values for reserved bytes
    private static final byte BYTE_VALUE_DEFAULT_UNUSED = (byte) 0xFC;
    private static final byte BYTE_VALUE_IGNORE_VEHICLE_TYPE_MAX = (byte) 0xFF;
    private static final byte BYTE_VALUE_IS_BLE = 0x01;

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Twelve 0xFF bytes that calculateMaxValue feeds to bytesToLong, so any formula indexing bytes
     * 0–9 (one digit) yields its largest possible result.
     */
    static final byte[] bytesWithMaxValues = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};


    /**
     * Reads the string two characters at a time, high nibble first, so "0A1F" gives {0x0A, 0x1F};
     * the length must be even, because an odd length makes charAt(i + 1) run past the end and
     * throw.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Each byte is widened with & 0xFF before it is split into two nibbles, so negative bytes map
     * correctly: {0x0A, (byte) 0xFF} gives "0AFF". Output is always uppercase, and a null array
     * returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return null;
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns the 20-byte SHA-1 digest of the module id bytes followed by the key bytes, or null
     * when the platform offers no SHA1 digest.
     */
    public static byte[] calculateSecurityHash(byte[] moduleIdBytes, byte[] privateKeyBytes) {
        byte[] hash = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        hash = md.digest(concat(moduleIdBytes, privateKeyBytes));
        return hash;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        int aLen = a != null ? a.length : 0;
        int bLen = b != null ? b.length : 0;
        byte[] c = new byte[aLen + bLen];

        if (a == null) return c;
        System.arraycopy(a, 0, c, 0, aLen);
        if (b == null) return c;
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }

    /**
     * Big-endian over bytes 0–2: {0x01, 0x02, 0x03} gives 0x010203 = 66051.
     */
    public static int stmVersion(byte[] bytes) {
        // STM32 version is always at the first 3 bytes
        return ((bytes[INDEX_VERSION_STM_0] & 0xFF) << 16) +
                ((bytes[INDEX_VERSION_STM_1] & 0xFF) << 8) +
                (bytes[INDEX_VERSION_STM_2] & 0xFF);
    }

    /**
     * A byte 4 of 0xFC marks the extended byte as unused, so only byte 3 counts. Otherwise byte 4
     * is the high byte: byte 3 = 0x05 and byte 4 = 0x01 give 0x0105 = 261.
     */
    public static int fwType(byte[] bytes) {
        // Type is encoded in 2 bytes, but may only use the first 1 byte
        byte fwTypeExtendedValue = bytes[INDEX_VERSION_FW_TYPE_EXTENDED];
        if (fwTypeExtendedValue == BYTE_VALUE_DEFAULT_UNUSED)
            return bytes[INDEX_VERSION_FW_TYPE] & 0xFF;
        return (bytes[INDEX_VERSION_FW_TYPE] & 0xFF) + ((fwTypeExtendedValue & 0xFF) << 8);
    }

    /**
     * Both 0xFC and 0xFF map to 0, so 0 also stands for "no vehicle type"; any other byte is
     * returned unsigned, so 0x80 gives 128.
     */
    public static int vehicleType(byte[] bytes) {
        byte vehicleType = bytes[INDEX_VERSION_VEHICLE_TYPE];
        if (vehicleType == BYTE_VALUE_DEFAULT_UNUSED || vehicleType == BYTE_VALUE_IGNORE_VEHICLE_TYPE_MAX)
            return 0;
        else return vehicleType & 0xFF;
    }

    public static int nrfBlVersion(byte[] bytes) {
        // NRF Bootloader version is always at index 5 byte
        return bytes[INDEX_NRF_BOOTLOADER_VERSION] & 0xFF;
    }

    /**
     * True only when byte 7 is exactly 0x01; any other value, including 0xFC, gives false.
     */
    public static boolean isBleModule(byte[] bytes) {
        // Check if the module is a BLE module
        return bytes[INDEX_VERSION_IS_BLE] == BYTE_VALUE_IS_BLE;
    }

    /**
     * Spaces are stripped, and then each "+"-separated term is read at fixed offsets: character 1
     * is the byte index (one digit), characters 6–7 are the hex mask, and the text from character
     * 10 on is the shift. For "[3]&0xFF<<8" that is index 3, mask 0xFF and shift 8. Masking the
     * sign-extended byte keeps it in 0–255 before it is shifted as a long. For example,
     * EXT1_VERSION_CALCULATION over {0x01, 0x02, 0x03, 0x04} sums to 0x01020304.
     */
    public static long bytesToLong(byte[] bytes, String fullCalculation) {
        long result = 0L;
        fullCalculation = fullCalculation.replace(" ", "");
        for (String byteCalculation : fullCalculation.split("\\+")) {
            byte tmp = bytes[getByteIndexFromCalculation(byteCalculation)];
            long mask = Long.parseLong(byteCalculation.substring(6, 8), 16);
            int shifter = byteCalculation.contains("<<") || byteCalculation.contains(">>") ?
                    Integer.parseInt(byteCalculation.substring(10, byteCalculation.length())) : 0;
            if (byteCalculation.contains("<<")) {
                result += (tmp & mask) << shifter;
            } else if (byteCalculation.contains(">>")) {
                result += (tmp & mask) >> shifter;
            } else result += tmp & mask;
        }
        return result;
    }

    private static int getByteIndexFromCalculation(String b) {
        return Integer.parseInt(String.valueOf(b.charAt(1)));
    }

    /**
     * Inverts the mask so that it keeps the bits the formula does not read. With 0xFF this gives
     * 0xFFFFFF00, which keeps none of a byte's low 8 bits.
     */
    private static int getMaskFromCalculation(String b) {
        return ~Integer.parseInt(b.substring(6, 8), 16);
    }

    private static int getShifterFromCalculation(String b) {
        return b.contains("<<") || b.contains(">>") ?
                Integer.parseInt(b.substring(10, b.length())) : 0;
    }

    /**
     * a must be non-null; the two Byte objects are compared by value.
     */
    public static boolean byteEquals(Byte a, Byte b) {
        return a.equals(b);
    }

    /**
     * Checks whether the bytes at index 2, 3, 7, 8 and 9 are all zero,
     * which marks the end of the data.
     *
     * @param bytes, reference byte array
     * @return true/false
     */
    public static boolean dataEndMarker(byte[] bytes) {
        if ((bytes[2] == 0x00) && (bytes[3] == 0x00) && (bytes[7] == 0x00) && (bytes[8] == 0x00) && (bytes[9] == 0x00)) {
            return true;
        }
        return false;
    }

    /**
     * Getter for MORE bit from byte array of the DTC response end-marker
     *
     * @param bytes, reference bit array
     * @return more bit
     */
    public static boolean dtcMore(byte[] bytes) {
        if (bytes[6] == 0x01) return true;
        return false;
    }

    /**
     * Getter for the byte count of the DTC response end-marker
     *
     * @param bytes, reference bit array
     * @return int byte count
     */
    public static int dtcByteCount(byte[] bytes) {
        // Bytes 4 and 5 form a big-endian count: 0x01 followed by 0x2C gives 300.
        return (bytes[INDEX_DTC_CHECKSUM_BYTE_COUNT_0] & 0xff) << 8 | (bytes[INDEX_DTC_CHECKSUM_BYTE_COUNT_1] & 0xff);

    }

    /**
     * Checks whether the hex representation of the byte array starts with the given string
     *
     * @param bytes, reference byte array
     * @param byteString, hex prefix
     * @return true/false
     */
    public static boolean startsWith(byte[] bytes, String byteString) {

        // Hex digits come out uppercase, so a lowercase prefix never matches. bytes must be
        // non-null, because bytesToHex returns null for a null array.
        String bytesHex = BitWiseUtil.bytesToHex(bytes);
        if (bytesHex.startsWith(byteString)) {
            return true;
        } else return false;

    }

    public static boolean bluetoothEnabled() {
        // Returns false both when the device has no Bluetooth adapter and when the adapter is off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Little-endian: 0x0F followed by 0x02 gives 0x020F = 527, which equals
     * VALBEREX_MANUFACTURER_ID, and 0xFF, 0xFF gives 65535, which equals GENERIC_MANUFACTURER_ID.
     * currentPos + 1 must lie inside the record.
     */
    public static int scanRecordManufacturerId(byte[] scanRecord, int currentPos) {
        //Calculate the manufacturerId from the two scanRecord bytes
        return +(scanRecord[currentPos] & 0xFF) + ((scanRecord[currentPos + 1] & 0xFF) << 8);
    }

    /**
     * System.arraycopy throws if startPosition + dataLength runs past the end of scanRecord.
     */
    public static byte[] extractBytes(byte[] scanRecord, int startPosition, int dataLength) {
        byte[] bytes = new byte[dataLength];
        System.arraycopy(scanRecord, startPosition, bytes, 0, dataLength);
        return bytes;
    }

    public static byte[] getDummyArray() {
        return new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * The new-data and next-data requests differ only in byte 1 (0x00 here, 0x01 in the next-data
     * request); each call returns a fresh array that the caller may change.
     */
    public static byte[] dtcReqNewDataBytes() {
        return new byte[]{0x01, 0x00, 0x00, 0x00, 0b00, 0x00, 0x00, 0x00};
    }

    public static byte[] dtcReqNextDataBytes() {
        return new byte[]{0x01, 0x01, 0x00, 0x00, 0b00, 0x00, 0x00, 0x00};
    }

    public static byte[] copyOfRange(byte[] original, int from, int to) {
        return Arrays.copyOfRange(original, from, to);
    }

    private static byte[] longToBytes(Long l) {
        // ByteBuffer writes big-endian, so the low 32 bits of the value end up in bytes 4–7.
        ByteBuffer buffer = ByteBuffer.allocate(VALUE_BYTE_LENGTH);
        buffer.putLong(l);
        return buffer.array();
    }

    public static byte[] getPaddedCurrentTimeBytes() {
        // Whole seconds since the epoch. Only the low four bytes, most significant first, are
        // copied into bytes 0–3 of the array from UtilKt.getBlankBytes(); the other bytes keep
        // what that array already holds.
        long currentTimeSeconds = new Date().getTime() / 1000;
        byte[] longBytes = BitWiseUtil.longToBytes(currentTimeSeconds);
        byte[] bytes = UtilKt.getBlankBytes();

        bytes[0] = longBytes[4];
        bytes[1] = longBytes[5];
        bytes[2] = longBytes[6];
        bytes[3] = longBytes[7];
        return bytes;
    }

    public static long calculateMaxValue(String fullCalculation) {
        return bytesToLong(bytesWithMaxValues, fullCalculation);
    }

    /**
     * For signed reads, the raw value is folded against the formula's maximum, and anything above
     * half of it becomes -(max - value). With "[4] & 0xFF" (max 255), 200 becomes -55, 128 becomes
     * -127 and 255 becomes 0; values up to 127 stay unchanged.
     */
    public static long calculateLongValueFromByteBuffer(byte[] byteArray, String fullCalculation, boolean isSigned) {
        long value = bytesToLong(byteArray, fullCalculation);
        if (!isSigned) return value;
        long maxValue = calculateMaxValue(fullCalculation);
        if (value > maxValue / 2) return (maxValue - value) * -1;
        else return value;

    }

    /**
     * True only when byte 4 holds exactly 1.
     */
    public static boolean hasMoreData(byte[] byteArray) {
        return calculateLongValueFromByteBuffer(byteArray, "[4] & 0xFF", false) == 1;
    }

    /**
     * Writes value back through the same formula that bytesToLong reads, changing and returning
     * the array that was passed in. With EXT1_VERSION_CALCULATION and value 0x01020304, the term
     * [2]&0xFF<<8 stores the low byte of 0x010203, that is 0x03, at index 2, and so on, so reading
     * the result gives back 0x01020304.
     */
    public static byte[] mapNewValueOntoRegistry(long value, byte[] bytes, String fullCalculation) {

        fullCalculation = fullCalculation.replace(" ", "");
        for (String byteCalculation : fullCalculation.split("\\+")) {
            int byteIndex = getByteIndexFromCalculation(byteCalculation);
            int masker = getMaskFromCalculation(byteCalculation);
            int shifter = getShifterFromCalculation(byteCalculation);
            // The kept bits are added to the value shifted the other way than the read shifts it,
            // and only the low 8 bits of the sum are stored.
            bytes[byteIndex] = (byte) ((masker & bytes[byteIndex]) + (byteCalculation.contains("<<") ? value >> shifter : value << shifter));
        }

        return bytes;

    }

    /**
     * Calls removeBond on the device by reflection. A null device is only logged, and any
     * exception from the lookup or the call is logged and not rethrown, so callers get no sign of
     * failure.
     */
    public static void unpairDevice(BluetoothDevice device) {
        try {
            if (device != null) {
                Method method = device.getClass().getMethod("removeBond", (Class[]) null);
                method.invoke(device, (Object[]) null);
                Log.d("CMBT", "removeBond for : " + device);
            } else {
                Log.e("CMBT", "removeBond device is null, skipping");
            }
        } catch (Exception e) {
            Log.e("CMBT", "removeBond " + e.getMessage());
        }
    }

    /**
     * Returns a new 20-byte array with every byte set to 0xFF on each call.
     */
    public static byte[] getDefaultPrivateKey() {
        return new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    }

    /**
     * Copies the 8 bytes that start at index 2 of the raw array (raw bytes 2–9, so at least 10
     * bytes are needed) and reads the first four as a big-endian unsigned number. The cast to int
     * turns values of 0x80000000 and above negative.
     */
    public static int parseDeviceExt1Information(byte[] rawByteArray) {
        String fullCalc = EXT1_VERSION_CALCULATION;
        long build = 0L;
        build = BitWiseUtil.calculateLongValueFromByteBuffer(BitWiseUtil.substringByteArray(rawByteArray, VALUE_START_POSITION, VALUE_BYTE_LENGTH), fullCalc, false);
        return (int) build;
    }

    /**
     * Works the same way as the Ext1 parser, but reads bytes 4–7 of the copied window, that is raw
     * bytes 6–9.
     */
    public static int parseDeviceExt2Information(byte[] rawByteArray) {
        String fullCalc = EXT2_VERSION_CALCULATION;
        long build = 0L;
        build = BitWiseUtil.calculateLongValueFromByteBuffer(BitWiseUtil.substringByteArray(rawByteArray, VALUE_START_POSITION, VALUE_BYTE_LENGTH), fullCalc, false);
        return (int) build;
    }

    private static byte[] substringByteArray(byte[] sourceArray, int startPos, int length) {
        byte[] resultArray = new byte[length];
        System.arraycopy(sourceArray, startPos, resultArray, 0, length);
        return resultArray;
    }

    static final String EXT1_VERSION_CALCULATION = "[3] & 0xFF + [2] & 0xFF << 8 + [1] & 0xFF << 16 + [0] & 0xFF << 24";
    static final String EXT2_VERSION_CALCULATION = "[7] & 0xFF + [6] & 0xFF << 8 + [5] & 0xFF << 16 + [4] & 0xFF << 24";
}
