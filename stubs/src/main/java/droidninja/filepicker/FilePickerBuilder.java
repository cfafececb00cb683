// Stand-in for Android-FilePicker 2.1 FilePickerBuilder (not served): only the members this app calls.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

/**
 * Collects the picker settings and starts {@link FilePickerActivity} for a result. The picked
 * paths come back in the result intent under {@link FilePickerConst#KEY_SELECTED_DOCS}.
 */
public class FilePickerBuilder {

    private final Map<String, List<String>> fileTypes = new LinkedHashMap<>();
    private int maxCount = -1;
    private int theme;
    private String title;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private boolean docSupport = true;
    private boolean selectAll = true;
    private SortingTypes sortingType = SortingTypes.none;
    private Orientation orientation = Orientation.UNSPECIFIED;

    private FilePickerBuilder() {
    }

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /**
     * @param maxCount how many files may be picked; 1 returns on the first tap, -1 means no limit
     */
    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Paths shown as already picked when the screen opens.
     */
    public FilePickerBuilder setSelectedFiles(ArrayList<String> files) {
        this.selectedFiles = files == null ? new ArrayList<String>() : new ArrayList<>(files);
        return this;
    }

    /**
     * Lists files whose names end with one of the extensions (e.g. ".pdf" or "pdf"), under a title.
     */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        List<String> list = fileTypes.get(title);
        if (list == null) {
            list = new ArrayList<>();
            fileTypes.put(title, list);
        }
        list.addAll(Arrays.asList(extensions));
        return this;
    }

    /**
     * When enabled (the default) the usual document types (pdf, ppt, doc, xls, txt) are listed
     * besides those added with addFileSupport.
     */
    public FilePickerBuilder enableDocSupport(boolean status) {
        this.docSupport = status;
        return this;
    }

    /**
     * When enabled (the default) the screen offers to pick every listed file at once (within the
     * max count).
     */
    public FilePickerBuilder enableSelectAll(boolean status) {
        this.selectAll = status;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        this.sortingType = type;
        return this;
    }

    public FilePickerBuilder withOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public void pickFile(Activity context, int requestCode) {
        Map<String, List<String>> types = new LinkedHashMap<>(fileTypes);
        if (docSupport) {
            types.put("PDF", Arrays.asList(".pdf"));
            types.put("PPT", Arrays.asList(".ppt", ".pptx"));
            types.put("DOC", Arrays.asList(".doc", ".docx"));
            types.put("XLS", Arrays.asList(".xls", ".xlsx"));
            types.put("TXT", Arrays.asList(".txt"));
        }
        ArrayList<String> titles = new ArrayList<>(types.keySet());
        Bundle extensions = new Bundle();
        for (String typeTitle : titles) {
            List<String> list = types.get(typeTitle);
            extensions.putStringArray(typeTitle, list.toArray(new String[list.size()]));
        }

        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_TYPE_TITLES, titles);
        intent.putExtra(FilePickerActivity.EXTRA_TYPE_EXTENSIONS, extensions);
        intent.putExtra(FilePickerActivity.EXTRA_SELECT_ALL, selectAll);
        intent.putExtra(FilePickerActivity.EXTRA_SORT, sortingType.name());
        intent.putExtra(FilePickerActivity.EXTRA_ORIENTATION, orientation.name());
        intent.putStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, selectedFiles);
        context.startActivityForResult(intent, requestCode);
    }
}
