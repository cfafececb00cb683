// Stand-in for Android-FilePicker 2.1 FilePickerConst (not served): only the members this app calls.
package droidninja.filepicker;

public class FilePickerConst {

    /** Result extra (ArrayList of String): absolute paths of the picked files. */
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
