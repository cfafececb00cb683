/*
 * Shows a read-only grid of attachment images in a bottom-anchored dialog fragment and reports
 * when it closes. AttachmentPictureBuilder passes the image list and a DismissListener into the
 * private factory before the fragment is shown. When the dialog is created, createContentView
 * inflates the layout and hands the stored list to bindRecyclerView, so the list has to be set
 * before onCreateDialog runs. Tapping an image opens a full-screen preview through the host
 * activity, and closing by the icon, back press or outside touch ends in onDismiss, which notifies
 * the listener.
 */
package com.jalriza.component_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalriza.component_base.adpater.ImagePickerAdapter;
import com.jalriza.component_base.util.ClickThrottle;
import com.jzxiang.pickerview.R;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.lzy.imagepicker.a.b_2;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AttachmentPictureDialog extends DialogFragment implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Read only when the view is built, by createContentView through bindRecyclerView; replacing
     * it afterwards does not refresh a grid that already exists unless bindRecyclerView is called
     * again.
     */
    private List<b_2> imageItems;
    private DismissListener dismissListener;
    private int dialogHeight;

    private static AttachmentPictureDialog newInstance(List<b_2> list, DismissListener listener) {
        AttachmentPictureDialog dialog = new AttachmentPictureDialog();
        dialog.setImageItems(list);
        dialog.setDismissListener(listener);
        return dialog;
    }

    private void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setImageItems(List<b_2> imageItems) {
        this.imageItems = imageItems;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener lives only in a field, so a dialog the system recreates (after a
        // rotation or a restore) has none and closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        // The soft-input mode is applied to the hosting activity's window, not the dialog's, so
        // the keyboard stays hidden behind the sheet.
        Activity context = getActivity();
        if (context == null || context.getWindow() == null) {
            return;
        }
        Window window = context.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        if (dialogHeight == 0) {
            dialogHeight = AutoSizeUtils.dp2px(getActivity(), 413);
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Full width, content height and bottom gravity make the dialog sit like a bottom sheet;
        // this is set on each resume, once the dialog's window exists.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside touch both cancel the dialog, which still passes through
        // onDismiss and so reaches the DismissListener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(createContentView());
        return dialog;
    }


    View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(com.jalriza.component_base.R.layout.base_dialog_picture_layout, null);
        ImageView close = view.findViewById(com.jalriza.component_base.R.id.iv_hide);
        close.setOnClickListener(this);
        recyclerView = view.findViewById(com.jalriza.component_base.R.id.recyclerView);
        bindRecyclerView(recyclerView, imageItems);
        return view;
    }

    /**
     * Does nothing without an activity, a view or a non-empty list, leaving the grid with no
     * adapter. On the first call it builds the adapter with a max count equal to the list size;
     * for example, 5 items give a max of 5, laid out in the 3-column grid as rows of 3 and 2. A
     * later call on the same RecyclerView reuses the adapter and only updates its count and
     * images.
     */
    protected void bindRecyclerView(RecyclerView recyclerView, List<b_2> list) {
        if (getActivity() == null || recyclerView == null || list == null || list.isEmpty()) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            ImagePickerAdapter imagePickerAdapter = new ImagePickerAdapter(getActivity(), list, list.size());
            imagePickerAdapter.setOnItemClickListener(new ImagePickerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
                    // The preview gets the adapter's current images and the tapped position; the
                    // cast requires getImages to return an ArrayList.
                    intent.putExtra("extra_image_items", (ArrayList<b_2>) imagePickerAdapter.getImages());
                    intent.putExtra("selected_image_position", position);
                    intent.putExtra("extra_from_items", true);
                    intent.putExtra("hideDeleteBtn", true);
                    // Started from the activity rather than this fragment, so the result for
                    // request code 101 arrives in the host activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 101);
                }

                @Override
                public void onItemDelete(View view, int position) {

                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            // Items are separated by 36dp; this decoration is added only when the adapter is first
            // created, so repeated binds never stack a second one.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, AutoSizeUtils.dp2px(getActivity(), 36), false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(imagePickerAdapter);
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ImagePickerAdapter) {
                ImagePickerAdapter imagePickerAdapter = (ImagePickerAdapter) adapter;
                imagePickerAdapter.setMaxCount(list.size());
                imagePickerAdapter.setImages(list);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as too rapid are dropped, so a double tap cannot call
        // dismiss twice.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (v.getId() == com.jalriza.component_base.R.id.iv_hide) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The close icon, back press and outside touch all end here, so the listener hears about
        // each of those closes.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Collects the image list and listener and hands both to the private factory in build();
     * values left unset stay null, and a null list leaves the grid empty.
     */
    public static class AttachmentPictureBuilder {

        private DismissListener listener;
        private List<b_2> imageItems;

        public AttachmentPictureBuilder setImageItems(List<b_2> list) {
            this.imageItems = list;
            return this;
        }

        public AttachmentPictureBuilder setListener(DismissListener listener) {
            this.listener = listener;
            return this;
        }

        public AttachmentPictureDialog build() {
            return AttachmentPictureDialog.newInstance(imageItems, listener);
        }
    }
}
