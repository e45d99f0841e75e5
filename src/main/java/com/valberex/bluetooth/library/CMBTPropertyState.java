package com.valberex.bluetooth.library;

/**
 * One named state a characteristic can be in: the register value that means it, its name and
 * its image resource.
 */
public interface CMBTPropertyState {

    String getName();

    long getValue();

    String getImage();
}
