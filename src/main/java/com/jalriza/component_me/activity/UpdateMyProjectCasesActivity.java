/*
 * Edits the user's project case, a description plus a list of attached file paths, and submits it.
 * initViews installs an empty attachment list and asks the presenter to load personal info;
 * onPersonalInfoLoaded then fills the description and swaps in the stored attachments. Files are
 * added through a doc/pdf picker started with request code 1532 and appended in onActivityResult.
 * Tapping an item previews it, behind a storage-permission step on API 23 and above. On confirm, a
 * non-empty description leads to submitProjectCase, which sends the list as is or first uploads it
 * and records local-to-remote pairs, and the presenter's success callback closes the screen.
 */
package com.jalriza.component_me.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.adpater.ProjectCasesPickerAdapter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.base.RxTransformProvider;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.db.DBManager;
import com.jalriza.component_base.db.FilePathDao;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.entity.base.FilePath;
import com.jalriza.component_base.entity.base.GroupFileEntity;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.member.UpdateProjectCase;
import com.jalriza.component_base.filepreview.FilePreviewHelper;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.QiniuFileUploader;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.ProjectCaseContract;
import com.jalriza.component_me.presenter.ProjectCasePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * 项目案例
 */
public class UpdateMyProjectCasesActivity extends BaseActivity implements View.OnClickListener, RxTransformProvider, ProjectCaseContract.ProjectCaseView {
    private ImageButton backButton;
    private TextView titleText;

    private LinearLayout topLayout;
    private EditText descriptionEdit;
    private TextView tipText;
    private RecyclerView picRecycler;
    private Button confirmButton;
    /**
     * Created on first preview and reused for later ones.
     */
    private FilePreviewHelper filePickerHelper;

    /**
     * Cleared before each pick and passed to the picker as its preselection, so the picker opens
     * with nothing chosen. onActivityResult replaces it with the returned selection.
     */
    private ArrayList<String> selectedDocs = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return createProjectCasePresenter();
    }

    @Override
    public BaseView createView() {
        return getProjectCaseView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_project_cases;
    }

    public ProjectCaseContract.ProjectCasePresenter createProjectCasePresenter() {
        return new ProjectCasePresenter(this);
    }

    /**
     * Streams bound through this transformer are disposed when the activity reaches DESTROY.
     */
    @Override
    public <T> ObservableTransformer<T, T> getTransformer() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void initViews() {
        findViews();
        titleText.setText("修改项目案例");
        // Installing the adapter with an empty list first means later calls only swap items. It
        // also means submitProjectCase finds an adapter even if the load never returns.
        setupPictureList(picRecycler, new ArrayList<String>());
        if (getPresenter() != null) {
            ((ProjectCaseContract.ProjectCasePresenter) getPresenter()).loadPersonalInfo(true);
        }
    }

    private void findViews() {
        backButton = findViewById(R.id.base_ib_left);
        titleText = findViewById(R.id.base_tv_top_header_title);

        topLayout = findViewById(R.id.ll_top);
        descriptionEdit = findViewById(R.id.et_content);
        tipText = findViewById(R.id.tv_top_tip);
        confirmButton = findViewById(R.id.btn_confirm);

        picRecycler = findViewById(R.id.rv_pic);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        descriptionEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
    }


    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped, so one confirm cannot start two submissions.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.btn_confirm) {
            if (isDescriptionValid()) {
                submitProjectCase();
            }
        }
    }


    private boolean isDescriptionValid() {
        // The text is trimmed first, so whitespace-only input such as "   " counts as empty: it
        // shows the prompt and returns false.
        String content = descriptionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请在此描述您参与的项目案例");
            return false;
        }
        return true;
    }

    /**
     * Any success routed through this override closes the screen, including the one from
     * updateProjectCase.
     */
    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        finish();
    }


    @Override
    public void showApiError(BaseResult errorResult) {
        super.showApiError(errorResult);
    }

    @Override
    public void showNetworkError(String networkError) {
        super.showNetworkError(networkError);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPersonalInfoLoaded(PersonalInfo personalInfo) {
        // Calling super.onSuccess directly runs the base handling without this class's finish(),
        // so loading the info does not close the screen.
        super.onSuccess((Object) null);
        fillProjectCase(personalInfo);
    }

    private void fillProjectCase(PersonalInfo personalInfo) {
        // A null info shows a toast and leaves the form empty. With no project case, the form is
        // also left as it is.
        if (personalInfo == null) {
            showToast("未获取到个人信息");
            return;
        }
        UpdateProjectCase personalProjectCase = personalInfo.getProjectCase();
        if (personalProjectCase != null) {
            String description = personalProjectCase.getDescription();
            // A null description leaves the edit text unchanged; a null attachment list is ignored
            // by setupPictureList.
            if (description != null) {
                descriptionEdit.setText(description);
            }
            List<String> attachments = personalProjectCase.getAttachments();
            setupPictureList(picRecycler, attachments);
        }
    }


    /**
     * The first call builds the adapter with its listeners and layout settings. Later calls only
     * replace the items, and only when the installed adapter is a ProjectCasesPickerAdapter. Null
     * view or items make the call a no-op.
     */
    protected void setupPictureList(RecyclerView recyclerView, List<String> items) {
        if (recyclerView == null || items == null) {
            return;
        }
        final ProjectCasesPickerAdapter pickerAdapter;
        if (recyclerView.getAdapter() == null) {
            pickerAdapter = new ProjectCasesPickerAdapter(this, items, 3);
            pickerAdapter.setOnItemClickListener(new ProjectCasesPickerAdapter.ItemActionListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // position -1 is the entry for adding a new file
                    if (position == -1) {
                        requestStoragePermissionAndPick();
                    } else {
                        // The path is read from the adapter's current items, so the position must
                        // refer to that list. An empty path only shows a toast.
                        List<String> list = pickerAdapter.getItems();
                        String path = list.get(position);
                        if (!TextUtils.isEmpty(path)) {
                            previewFileWithPermissionCheck(path);
                        } else {
                            showToast("文件路径错误");
                        }
                    }
                }

                @Override
                public void onItemDelete(View itemView, int position) {
                    // The item is removed from the adapter's own list, which is then set back on
                    // the adapter so its rows update.
                    List<String> list = pickerAdapter.getItems();
                    list.remove(position);
                    pickerAdapter.setItems(list);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            // The list cannot take focus, and its nested scrolling is turned off.
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);

            recyclerView.setAdapter(pickerAdapter);
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ProjectCasesPickerAdapter) {
                pickerAdapter = (ProjectCasesPickerAdapter) adapter;
                pickerAdapter.setItems(items);
            }
        }
    }


    @Override
    public void onLoadFailed(BaseResult error) {
        super.showApiError(error);
    }


    private void submitProjectCase() {
        // Without a presenter the confirm does nothing and the screen stays open.
        if (getPresenter() == null) {
            return;
        }
        final UpdateProjectCase projectCase = new UpdateProjectCase();
        projectCase.setDescription(descriptionEdit.getText().toString().trim());

        // The cast relies on the ProjectCasesPickerAdapter installed by setupPictureList in
        // initViews.
        final List<String> items = ((ProjectCasesPickerAdapter) picRecycler.getAdapter()).getItems();
        boolean hasItemsToUpload = false;

        // local paths still need uploading, remote ones start with "http"
        for (int i = 0; i < items.size(); i++) {
            String path = items.get(i);
            // Empty entries are skipped. In a list holding one path starting with "http" and one
            // picked local path, the loop stops at the local one and an upload is needed.
            if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
                hasItemsToUpload = true;
                break;
            }
        }
        // When nothing is local the case is sent with the files it already has.
        if (items.isEmpty() || !hasItemsToUpload) {
            // An empty list is sent as empty attachments, and a list with only remote paths is
            // sent unchanged.
            projectCase.setAttachments(items);
            ((ProjectCaseContract.ProjectCasePresenter) getPresenter()).updateProjectCase(projectCase, true);
        } else {
            // A loading indicator shows while uploading; both failure paths dismiss it themselves.
            showLoading("");
            // The whole list is handed to the uploader, remote entries included, not only the
            // local ones.
            List<GroupFileEntity> entities = QiniuFileUploader.getInstance().fromPathStrings(items);
            QiniuFileUploader.UploadCallback uploadCallback = new QiniuFileUploader.UploadCallback() {
                @Override
                public void onSuccess(List<GroupFileEntity> entities) {
                    if (entities == null || entities.isEmpty()) {
                        dismissLoading();
                        showToast("上传失败");
                    } else {
                        // Only the first entity's string list is used as the uploaded URLs. It is
                        // paired index by index with items in saveFilePaths and then becomes the
                        // attachments that are sent.
                        List<String> fileUrlList = entities.get(0).getStringList();
                        saveFilePaths(items, fileUrlList);
                        projectCase.setAttachments(fileUrlList);
                        ((ProjectCaseContract.ProjectCasePresenter) getPresenter()).updateProjectCase(projectCase, true);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    dismissLoading();
                    showToast("上传失败");
                }
            };
            QiniuFileUploader.getInstance().uploadFiles(this, entities, uploadCallback);
        }
    }


    /**
     * The picker allows one file, offers only .doc/.docx and .pdf types, sorts by name and stays
     * portrait. Its result comes back to onActivityResult under request code 1532.
     */
    public void openFilePicker() {
        selectedDocs.clear();

        String[] ext_doc = {".doc", ".docx"};
        String[] ext_pdf = {".pdf"};

        droidninja.filepicker.FilePickerBuilder.getInstance()
                .setMaxCount(1)
                .setSelectedFiles(selectedDocs)
                .setActivityTheme(R.style.FilePickerTheme)
                .setActivityTitle("选择方案文件")
                .addFileSupport("doc",ext_doc)
                .addFileSupport("pdf",ext_pdf)
                .enableDocSupport(false)
                .enableSelectAll(false)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.name)
                .withOrientation(Orientation.PORTRAIT_ONLY)
                .pickFile(this, 1532);
    }

    public void previewFile(String path) {
        // Empty paths are ignored. The helper receives this activity twice, in both constructor
        // roles.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (filePickerHelper == null) {
            filePickerHelper = new FilePreviewHelper(this, this);
        }
        filePickerHelper.preview(path);
    }


    /**
     * Both of these methods delegate straight to openFilePicker and previewFile, with no
     * permission check of their own.
     */
    void pickFilesWithPermission() {
        openFilePicker();
    }

    void previewFileWithPermission(String path){
        previewFile(path);
    }

    /**
     * The rationale dialog continues the pending request on the positive button and cancels it on
     * the negative one.
     */
    void showStorageRationale(final PermissionRequest request) {
        LogUtil.logInfo("activityClass", "OnShowRationale");
        new AlertDialog.Builder(this)
                .setMessage("使用此功能需要存储权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.proceed();
                            }
                        }
                )
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.cancel();
                            }
                        }
                )
                .show();
    }

    /**
     * A denial or a "never ask again" is only logged; the user gets no message.
     */
    void onStoragePermissionDenied() {
        LogUtil.logInfo("activityClass", "allPermissionDenied");
    }

    void onStorageNeverAskAgain() {
        LogUtil.logInfo("activityClass", "OnNeverAskAgain");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to StoragePermissions along with this activity and the
        // request code.
        StoragePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    public void requestStoragePermissionAndPick() {
        // Runtime permissions exist only from API 23 (M), so older versions open the picker or
        // preview directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openFilePicker();
        } else {
            StoragePermissions.requestStorageAccess(this);
        }
    }

    public void previewFileWithPermissionCheck(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            previewFile(path);
        } else {
            StoragePermissions.withFileAccess(this, path);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1532 that carries data is handled. Since the
        // picker allows one file, only the first selected path is used.
        if (requestCode == 1532 && resultCode == RESULT_OK && data != null) {
            selectedDocs = new ArrayList<>();
            selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
            String fileUrl = selectedDocs.get(0);

            final RecyclerView.Adapter adapter = picRecycler.getAdapter();
            if (adapter instanceof ProjectCasesPickerAdapter) {
                ProjectCasesPickerAdapter pickerAdapter = (ProjectCasesPickerAdapter) adapter;
                // The new path is appended to the adapter's own list, which is set back on the
                // adapter, so the item survives until submit or delete.
                List<String> items = pickerAdapter.getItems();
                items.add(fileUrl);
                pickerAdapter.setItems(items);
            }
        }
    }

    /**
     * Each local path is paired with the URL at the same index, so fileUrlList needs at least as
     * many entries as items. All pairs are written in one insert-or-replace transaction, and the
     * DAO's cached entities are then detached. Any exception is caught here, so the submission
     * still goes ahead.
     */
    private void saveFilePaths(List<String> items, List<String> fileUrlList) {

        try {
            FilePathDao filePathDao = DBManager.getInstance().getSession().getFilePathDao();
            List<FilePath> filePaths = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                FilePath filePath = new FilePath(null, items.get(i), fileUrlList.get(i));
                filePaths.add(filePath);
            }
            filePathDao.insertOrReplaceInTx(filePaths);
            filePathDao.detachAll();
        } catch (Exception e) {

        }
    }

    public ProjectCaseContract.ProjectCaseView getProjectCaseView() {
        return this;
    }
}
