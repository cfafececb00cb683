// Stand-in for Android-FilePicker 2.1 models.sort.SortingTypes (not served): only the members this app calls.
package droidninja.filepicker.models.sort;

/**
 * Order of the picker's file list: by file name, or as found.
 */
public enum SortingTypes {
    name, none
}
