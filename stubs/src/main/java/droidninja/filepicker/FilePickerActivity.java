// Stand-in for Android-FilePicker 2.1 FilePickerActivity (not served): a plain picking screen built in code, started by FilePickerBuilder.pickFile.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

/**
 * Lists the files on external storage (or, when its root can't be read, in the Downloads
 * directory) whose names end with one of the requested extensions; hidden files and folders are
 * skipped. With a max count of 1 a tap returns that file; otherwise files are checked and "Done"
 * returns them. The result carries the absolute paths under
 * {@link FilePickerConst#KEY_SELECTED_DOCS}; back, or Done with nothing checked, cancels.
 */
public class FilePickerActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_TITLE = "droidninja.filepicker.TITLE";
    static final String EXTRA_TYPE_TITLES = "droidninja.filepicker.TYPE_TITLES";
    static final String EXTRA_TYPE_EXTENSIONS = "droidninja.filepicker.TYPE_EXTENSIONS";
    static final String EXTRA_SELECT_ALL = "droidninja.filepicker.SELECT_ALL";
    static final String EXTRA_SORT = "droidninja.filepicker.SORT";
    static final String EXTRA_ORIENTATION = "droidninja.filepicker.ORIENTATION";

    private static final int MAX_DEPTH = 8;

    private final List<File> files = new ArrayList<>();
    private int maxCount;
    private ListView listView;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (Orientation.PORTRAIT_ONLY.name().equals(intent.getStringExtra(EXTRA_ORIENTATION))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, -1);
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        // This stub merges the extensions of every requested type into one list, so all types
        // appear together in a single list. The library's picker gives each file type its own tab.
        final List<String> extensions = new ArrayList<>();
        ArrayList<String> typeTitles = intent.getStringArrayListExtra(EXTRA_TYPE_TITLES);
        Bundle typeExtensions = intent.getBundleExtra(EXTRA_TYPE_EXTENSIONS);
        if (typeTitles != null && typeExtensions != null) {
            for (String typeTitle : typeTitles) {
                String[] list = typeExtensions.getStringArray(typeTitle);
                if (list != null) {
                    for (String extension : list) {
                        extensions.add(extension.toLowerCase(Locale.ROOT));
                    }
                }
            }
        }
        final boolean sortByName = SortingTypes.name.name().equals(intent.getStringExtra(EXTRA_SORT));
        final ArrayList<String> preselected = intent.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText(title != null ? title : "");
        if (typeTitles != null && !typeTitles.isEmpty()) {
            titleView.append("\n" + TextUtils.join(", ", typeTitles));
        }
        header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (maxCount != 1) {
            if (intent.getBooleanExtra(EXTRA_SELECT_ALL, false)) {
                Button selectAll = new Button(this);
                selectAll.setText("Select all");
                selectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int limit = maxCount > 0 ? Math.min(maxCount, files.size()) : files.size();
                        for (int i = 0; i < files.size(); i++) {
                            listView.setItemChecked(i, i < limit);
                        }
                    }
                });
                header.addView(selectAll);
            }
            Button done = new Button(this);
            done.setText("Done");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnChecked();
                }
            });
            header.addView(done);
        }
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        statusView = new TextView(this);
        statusView.setPadding(padding, padding, padding, padding);
        statusView.setText("Searching…");
        root.addView(statusView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        listView.setChoiceMode(maxCount == 1 ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (maxCount == 1) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(files.get(position).getAbsolutePath());
                    returnPaths(paths);
                } else if (maxCount > 0 && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "You can select up to " + maxCount + " files", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = findFiles(extensions, sortByName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showFiles(found, preselected);
                        }
                    }
                });
            }
        }, "FilePickerScan").start();
    }

    private void showFiles(List<File> found, List<String> preselected) {
        files.clear();
        files.addAll(found);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        int rowLayout = maxCount == 1 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice;
        listView.setAdapter(new ArrayAdapter<>(this, rowLayout, names));
        if (maxCount != 1 && preselected != null) {
            for (int i = 0; i < files.size(); i++) {
                if (preselected.contains(files.get(i).getAbsolutePath())) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        statusView.setText(files.isEmpty() ? "No files found" : files.size() + " files");
    }

    private void returnChecked() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked != null && checked.get(i)) {
                paths.add(files.get(i).getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            returnPaths(paths);
        }
    }

    private void returnPaths(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * This stub finds documents by walking the directory tree itself, down to MAX_DEPTH levels
     * below the root, on a background thread. The library's picker gets its documents from the
     * MediaStore files table instead.
     */
    private static List<File> findFiles(List<String> extensions, boolean sortByName) {
        List<File> found = new ArrayList<>();
        if (extensions.isEmpty()) {
            return found;
        }
        File root = Environment.getExternalStorageDirectory();
        if (root == null || root.listFiles() == null) {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        if (root != null) {
            scan(root, 0, extensions, found);
        }
        if (sortByName) {
            Collections.sort(found, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        return found;
    }

    private static void scan(File dir, int depth, List<String> extensions, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(child, depth + 1, extensions, found);
                }
            } else {
                String lower = name.toLowerCase(Locale.ROOT);
                for (String extension : extensions) {
                    if (lower.endsWith(extension)) {
                        found.add(child);
                        break;
                    }
                }
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
