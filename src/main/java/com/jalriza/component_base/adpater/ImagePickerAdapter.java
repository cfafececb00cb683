/*
 * Shows a list of picked files in a RecyclerView, with an optional trailing add entry, and reports
 * taps to listeners. setImages copies the list and appends a placeholder entry while fewer than
 * maxCount items are held; getImages removes it again. Every row uses the single layout in
 * itemLayoutRes, which onCreateViewHolder maps to one of three holders and onBindViewHolder casts
 * back with the same mapping. Each holder draws either the add entry or a real item through
 * bindThumbnail, stores its position (-1 for the add entry) and forwards clicks to whichever of
 * the two listeners is set.
 */
package com.jalriza.component_base.adpater;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.FileType;
import com.jalriza.component_base.R;
import com.jalriza.engineer.GlideHelper;
import com.lzy.imagepicker.a.b_2;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Upper bound on entries. While fewer items than this are held, setImages appends the add
     * entry, and the holders show this number in the upload hint unless it is 9.
     */
    private int maxCount;
    private LayoutInflater inflater;
    /**
     * Must be an Activity, because bindThumbnail casts it before loading images.
     */
    private Context context;
    private List<b_2> images;

    /**
     * Placeholder and error drawables that are passed to the image loader for image-type items.
     */
    private int placeholderRes = R.drawable.placeholder;
    private int errorRes = R.drawable.error;
    private OnItemClickListener itemClickListener;//点击事件
    private OnMultiItemClickListener multiItemClickListener;

    private int itemLayoutRes = R.layout.item_pic;//条目布局,同时作为 viewType
    private boolean reservedFlag = false;
    private boolean spareFlag = false;
    private boolean showVideoText = true;
    /**
     * True when the last entry of images is the placeholder appended by setImages rather than a
     * real item.
     */
    private boolean hasAddButton;
    /**
     * Passed unchanged to the multi-item listener with every click.
     */
    private int groupIndex;
    /**
     * One builder shared by every holder constructor for the upload hint; each use clears it
     * first.
     */
    private StringBuilder hintBuilder;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRecyclerViewMultiItemClickListener(OnMultiItemClickListener onMultiItemClickListener) {
        this.multiItemClickListener = onMultiItemClickListener;
    }

    /**
     * setImages runs last so that maxCount is already set when it decides whether to append the
     * add entry.
     */
    public ImagePickerAdapter(Context context, List<b_2> images, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        hintBuilder = new StringBuilder();
        setImages(images);
    }

    //获取图片集合
    public List<b_2> getImages() {
        //由于图片未选满时，最后一张显示添加图片，因此这个方法返回真正的已选图片
        if (hasAddButton) {
            // Example: with maxCount 9 and 3 picks the adapter holds 4 entries; this returns a new
            // list of the first 3 and leaves the adapter's list untouched.
            return new ArrayList<>(images.subList(0, images.size() - 1));
        } else {
            // With no add entry, the adapter's own list is returned rather than a copy.
            return images;
        }
    }

    /**
     * Copies the input, so later changes to the caller's list do not reach the adapter. Example:
     * with maxCount 9, 3 items give 4 entries and hasAddButton true, while 9 items get nothing
     * appended. A null list throws from the ArrayList copy.
     */
    public void setImages(List<b_2> images) {
        this.images = new ArrayList<>(images);
        // getItemCount reads the fresh copy, so this compares the real item count before anything
        // is appended.
        if (getItemCount() < maxCount) {
            this.images.add(new b_2(false));
            hasAddButton = true;
        } else {
            hasAddButton = false;
        }
        // Rebinds every row, which is how the holders pick up the new hasAddButton value.
        notifyDataSetChanged();
    }

    /**
     * Only stores the limit; the add entry is not recomputed until the next call to setImages.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Two list layouts use ListItemViewHolder, two layouts use CountViewHolder, and any other
        // layout gets ImageViewHolder. onBindViewHolder must cast using this same mapping, or
        // binding fails with a ClassCastException.
        if (itemLayoutRes == R.layout.base_item_pic_list_item || itemLayoutRes == R.layout.base_item_pic_list_item_fire_alarm) {
            return new ListItemViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        } else if (itemLayoutRes == R.layout.base_item_pic_polymeric_item) {
            return new CountViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        } else if (itemLayoutRes == R.layout.base_item_pic_small_item_with_count){
            return new CountViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        } else {
            return new ImageViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // viewType is always itemLayoutRes, so every row of one adapter shares one holder type.
        int viewType = getItemViewType(position);
        if (viewType == R.layout.base_item_pic_list_item || viewType == R.layout.base_item_pic_list_item_fire_alarm) {
            ((ListItemViewHolder) holder).bind(position);
        } else if (viewType == R.layout.base_item_pic_polymeric_item||viewType == R.layout.base_item_pic_small_item_with_count){
            ((CountViewHolder) holder).bind(position);
        } else {
            ((ImageViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same layout id, so RecyclerView keeps a single pool of
        // interchangeable holders.
        return itemLayoutRes;
    }

    @Override
    public int getItemCount() {
        // Includes the add entry whenever hasAddButton is true.
        return images.size();
    }

    //绑定图片
    private void bindThumbnail(ImageView iv, b_2 item, int position) {
        int viewType = getItemViewType(position);

        // The type is found by comparing item.h with each FileType extension in turn; the first
        // match wins, and anything unmatched falls to the generic icon.
        if (FileType.IMAGE.getExtension().equals(item.h)) {
            // Image items load item.d when it is non-empty and item.c otherwise, through the
            // ImagePicker loader with zero sizes and the adapter's placeholder and error
            // drawables.
            if (TextUtils.isEmpty(item.d)) {
                com.lzy.imagepicker.ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.c, iv, 0, 0, placeholderRes, errorRes);
            } else {
                com.lzy.imagepicker.ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.d, iv, 0, 0, placeholderRes, errorRes);
            }
        } else if (FileType.VIDEO.getExtension().equals(item.h)) {
            // Non-image types only set a bundled icon, the big variant for every layout, so
            // nothing is loaded.
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.video_icon_big : R.drawable.video_icon_big);
        } else if (FileType.WORD.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.word_icon_big : R.drawable.word_icon_big);
        } else if (FileType.EXCEL.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.excel_icon_big : R.drawable.excel_icon_big);
        } else if (FileType.PPT.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.ppt_icon_big : R.drawable.ppt_icon_big);
        } else if (FileType.TXT.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.txt_icon_big : R.drawable.txt_icon_big);
        } else if (FileType.CAD.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.cad_icon_big : R.drawable.cad_icon_big);
        } else if (FileType.PDF.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.pdf_icon_big : R.drawable.pdf_icon_big);
        }else {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.other_icon_big : R.drawable.other_icon_big);
        }
    }

    /**
     * Callbacks for a single adapter. position is the bound adapter position, or -1 when the add
     * entry was tapped.
     */
    public interface OnItemClickListener {
        /**
         * 点击事件按钮
         */
        void onItemClick(View view, int position);

        /**
         * Sent only by the list and image holders, when the tapped view has the id iv_delete.
         */
        void onItemDelete(View view, int position);
    }

    /**
     * Carries the same events as OnItemClickListener plus this adapter's groupIndex. Both
     * listeners fire when both are set.
     */
    public interface OnMultiItemClickListener {
        void onMultiItemClick(View view, int position, int groupIndex);

        void onMultiItemDelete(View view, int position, int groupIndex);
    }

    /**
     * Holder for the two list layouts. It shows the add area ll_img_bg for the add entry and the
     * thumbnail for every other entry.
     */
    class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Adapter position of the bound item, or -1 for the add entry; onClick reports it to the
         * listeners.
         */
        private int position;

        private ImageView imageView;

        private LinearLayout bgLayout;

        TextView videoText;
        TextView imageText;

        ListItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            bgLayout = (LinearLayout) itemView.findViewById(R.id.ll_img_bg);

            videoText = (TextView) itemView.findViewById(R.id.tv_img_video_text);
            imageText = (TextView) itemView.findViewById(R.id.tv_img_image_text);

            // When maxCount is 9 the layout's own hint text is kept. Otherwise, for example with
            // maxCount 5, the text becomes "上传照片(可5张)" (upload photos, up to 5).
            if (maxCount != 9) {
                hintBuilder.setLength(0);
                hintBuilder.append("上传照片").append("(可").append(maxCount).append("张)");
                imageText.setText(hintBuilder.toString());
            }

            // showVideoText is read only here, so a later change to it affects only holders
            // created afterwards.
            if (!showVideoText) {
                if (videoText.getVisibility() != View.GONE) {
                    videoText.setVisibility(View.GONE);
                }
            } else {
                if (videoText.getVisibility() != View.VISIBLE) {
                    videoText.setVisibility(View.VISIBLE);
                }
            }
        }

        public void bind(int position) {
            // Set on every bind; onClick relies on the position stored below.
            itemView.setOnClickListener(this);

            b_2 item = images.get(position);

            // When hasAddButton is set, the add entry is always the last position.
            if (hasAddButton && position == getItemCount() - 1) {
                // Clears the recycled image view before hiding it, since the holder may last have
                // shown a real item.
                GlideHelper.with(context).clear(imageView);
                imageView.setVisibility(View.GONE);
                this.position = -1;
                bgLayout.setVisibility(View.VISIBLE);
            } else {
                // Both visibilities are set in each branch because a recycled holder may last have
                // shown the other kind of entry.
                imageView.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
                bindThumbnail(imageView, item, position);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Both listeners are notified when both are set, and the tapped view's id decides
            // between delete and click.
            if (itemClickListener != null) {
                if (v.getId() == R.id.iv_delete) {
                    itemClickListener.onItemDelete(v, position);
                } else {
                    itemClickListener.onItemClick(v, position);
                }
            }
            if (multiItemClickListener != null) {
                if (v.getId() == R.id.iv_delete) {
                    multiItemClickListener.onMultiItemDelete(v, position, groupIndex);
                } else {
                    multiItemClickListener.onMultiItemClick(v, position, groupIndex);
                }
            }
        }
    }

    /**
     * Holder for grid layouts. The add entry shows base_add_plan in the same image view, and real
     * items get a delete badge only when item.j is true.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        private ImageView imageView;
        private ImageView deleteView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            // iv_delete is the id that onClick treats as a delete request.
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);

            b_2 item = images.get(position);

            if (hasAddButton && position == getItemCount() - 1) {
                GlideHelper.with(context).clear(imageView);
                // The add entry reuses the thumbnail view, so the view is cleared first and then
                // given the add drawable.
                imageView.setImageResource(R.drawable.base_add_plan);
                this.position = -1;
                deleteView.setVisibility(View.GONE);
            } else {
                // The delete badge gets this holder as its click listener only while it is
                // visible, and its taps reach onClick with the id iv_delete.
                deleteView.setVisibility(item.j ? View.VISIBLE : View.GONE);
                if (item.j) {
                    deleteView.setOnClickListener(this);
                }
                bindThumbnail(imageView, item, position);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            // The same dispatch as in ListItemViewHolder: the view id picks delete or click, and
            // each listener that is set is called.
            if (itemClickListener != null) {
                if (v.getId() == R.id.iv_delete) {
                    itemClickListener.onItemDelete(v, position);
                } else {
                    itemClickListener.onItemClick(v, position);
                }
            }
            if (multiItemClickListener != null) {
                if (v.getId() == R.id.iv_delete) {
                    multiItemClickListener.onMultiItemDelete(v, position, groupIndex);
                } else {
                    multiItemClickListener.onMultiItemClick(v, position, groupIndex);
                }
            }
        }
    }

    /**
     * Holder for the polymeric and small-with-count layouts. It overlays a "+N" count badge on the
     * thumbnail and never reports deletes.
     */
    class CountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        private ImageView imageView;
        private TextView countView;
        private LinearLayout bgLayout;
        private TextView labelView;

        CountViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            countView = (TextView) itemView.findViewById(R.id.tv_polymeric_count);
            bgLayout = (LinearLayout) itemView.findViewById(R.id.ll_img_bg);
            labelView = (TextView) itemView.findViewById(R.id.tv_img_image_text);
            // labelView and bgLayout may be absent from one of these layouts, hence the null
            // checks here and in bind. The hint follows the same maxCount rule as in
            // ListItemViewHolder.
            if (labelView != null && maxCount != 9) {
                hintBuilder.setLength(0);
                hintBuilder.append("上传照片").append("(可").append(maxCount).append("张)");
                labelView.setText(hintBuilder.toString());
            }
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);

            b_2 item = images.get(position);

            if (hasAddButton && position == getItemCount() - 1) {
                GlideHelper.with(context).clear(imageView);
                this.position = -1;
                // The badge is hidden for the add entry so that a count cannot carry over from a
                // recycled item.
                countView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                if (bgLayout != null) {
                    bgLayout.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                if (bgLayout != null){
                    bgLayout.setVisibility(View.GONE);
                }
                // Example: when item.a() holds 3 entries the badge shows "+3"; a null or empty
                // result hides it.
                if (item.a() != null && !item.a().isEmpty()) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("+"+String.valueOf(item.a().size()));
                } else {
                    countView.setVisibility(View.GONE);
                }
                bindThumbnail(imageView, item, position);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Only click callbacks are sent here, to whichever listeners are set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
            if (multiItemClickListener != null) {
                multiItemClickListener.onMultiItemClick(v, position, groupIndex);
            }
        }
    }
}
