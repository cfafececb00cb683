// Stand-in for Android-FilePicker 2.1 utils.Orientation (not served): only the members this app calls.
package droidninja.filepicker.utils;

/**
 * Screen orientation of the picking screen; UNSPECIFIED follows the device.
 */
public enum Orientation {
    PORTRAIT_ONLY, UNSPECIFIED
}
