/*
 * Same picker grid as ImagePickerAdapter, with three differences in this class. getItemCount
 * treats a null list as empty. bindThumbnail picks smaller icons for every layout except
 * base_item_pic_list_item. ImageViewHolder finds the add entry by an empty item.c rather than by
 * the last position, and reports its real position. Every row uses itemLayoutRes as both layout
 * and view type, and that layout maps to one of three holders. Each holder stores its position and
 * forwards taps to whichever listener is set, passing groupIndex to the multi-item one.
 */
package com.jalriza.component_base.adpater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import java.util.List;

public class NineImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int maxCount;
    private LayoutInflater inflater;
    private Context context;
    /**
     * May be null; getItemCount then reports zero, so no holder is bound.
     */
    private List<b_2> images;

    /**
     * Placeholder and error drawables that are handed to the image loader for image-type items.
     */
    private int placeholderRes;
    private int errorRes;
    private OnItemClickListener itemClickListener;
    private OnMultiItemClickListener multiItemClickListener;

    /**
     * Layout id used for every row and returned as its view type; onCreateViewHolder and
     * onBindViewHolder both branch on it.
     */
    private int itemLayoutRes;
    private boolean showVideoText;
    /**
     * Read by every holder to decide whether an add entry is present.
     */
    private boolean hasAddButton;
    /**
     * Forwarded to the multi-item listener with each click.
     */
    private int groupIndex;
    /**
     * Shared scratch buffer for the upload hint, cleared before each use.
     */
    private StringBuilder hintBuilder = new StringBuilder();

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRecyclerViewMultiItemClickListener(OnMultiItemClickListener onMultiItemClickListener) {
        this.multiItemClickListener = onMultiItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the two list layouts gets ListItemViewHolder, each of the two count layouts gets
        // CountViewHolder, and anything else gets ImageViewHolder.
        if (itemLayoutRes == R.layout.base_item_pic_list_item || itemLayoutRes == R.layout.base_item_pic_list_item_fire_alarm) {
            return new ListItemViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        } else if (itemLayoutRes == R.layout.base_item_pic_polymeric_item) {
            return new CountViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        } else if (itemLayoutRes == R.layout.base_item_pic_small_item_with_count) {
            return new CountViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        } else {
            return new ImageViewHolder(inflater.inflate(itemLayoutRes, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The casts follow the same layout mapping as onCreateViewHolder, and the two must stay in
        // step.
        if (viewType == R.layout.base_item_pic_list_item || viewType == R.layout.base_item_pic_list_item_fire_alarm) {
            ((ListItemViewHolder) holder).bind(position);

        } else if (viewType == R.layout.base_item_pic_polymeric_item || viewType == R.layout.base_item_pic_small_item_with_count) {
            ((CountViewHolder) holder).bind(position);
        } else {
            ((ImageViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows, so every pooled holder fits every position.
        return itemLayoutRes;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds nothing until a list exists.
        return images == null ? 0 : images.size();
    }


    //绑定图片
    private void bindThumbnail(ImageView iv, b_2 item, int position) {
        // Only base_item_pic_list_item selects the big icons; every other layout, including the
        // fire-alarm list layout, gets the smaller ones.
        int viewType = getItemViewType(position);


        // The type comes from comparing item.h with each FileType extension in order; unmatched
        // values fall through to the generic icon.
        if (FileType.IMAGE.getExtension().equals(item.h)) {
            // Image items load item.d when it is non-empty and item.c otherwise, through the
            // ImagePicker loader; context must be an Activity for the cast.
            if (TextUtils.isEmpty(item.d)) {
                com.lzy.imagepicker.ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.c, iv, 0, 0, placeholderRes, errorRes);
            } else {
                com.lzy.imagepicker.ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.d, iv, 0, 0, placeholderRes, errorRes);
            }
        } else if (FileType.VIDEO.getExtension().equals(item.h)) {
            // Example: a VIDEO item shows video_icon_big in the list layout and video_icon_small
            // in any other layout.
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.video_icon_big : R.drawable.video_icon_small);
        } else if (FileType.WORD.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.word_icon_big : R.drawable.word_icon);
        } else if (FileType.EXCEL.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.excel_icon_big : R.drawable.excel_icon);
        } else if (FileType.PPT.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.ppt_icon_big : R.drawable.ppt_icon);
        } else if (FileType.TXT.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.txt_icon_big : R.drawable.txt_icon);
        } else if (FileType.CAD.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.cad_icon_big : R.drawable.cad_icon);
        } else if (FileType.PDF.getExtension().equals(item.h)) {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.pdf_icon_big : R.drawable.pdf_icon);
        } else {
            iv.setImageResource(viewType == R.layout.base_item_pic_list_item ? R.drawable.other_icon_big : R.drawable.other_icon);
        }
    }

    /**
     * position is the bound adapter position. ListItemViewHolder and CountViewHolder report -1 for
     * their add entry, while ImageViewHolder reports the add entry's real position.
     */
    public interface OnItemClickListener {
        /**
         * 点击事件按钮
         */
        void onItemClick(View view, int position);

        /**
         * Sent only by the list and image holders, when the tapped view's id is iv_delete.
         */
        void onItemDelete(View view, int position);
    }

    /**
     * Mirrors OnItemClickListener and adds groupIndex. It is called in addition to the single
     * listener, not instead of it.
     */
    public interface OnMultiItemClickListener {
        void onMultiItemClick(View view, int position, int groupIndex);

        void onMultiItemDelete(View view, int position, int groupIndex);
    }

    /**
     * Holder for both list layouts. It switches between the add area and the thumbnail.
     */
    class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set to -1 while the holder is bound to the add entry.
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

            // With maxCount 9 the layout's own hint is kept. For example, maxCount 4 sets
            // "上传照片(可4张)" (upload photos, up to 4).
            if (maxCount != 9) {
                hintBuilder.setLength(0);
                hintBuilder.append("上传照片").append("(可").append(maxCount).append("张)");
                imageText.setText(hintBuilder.toString());
            }

            // Applied once at creation, so later changes to showVideoText reach only new holders.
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
            itemView.setOnClickListener(this);

            b_2 item = images.get(position);

            // Here the add entry is identified by being last, unlike ImageViewHolder, which checks
            // item.c.
            if (hasAddButton && position == getItemCount() - 1) {
                GlideHelper.with(context).clear(imageView);
                imageView.setVisibility(View.GONE);
                this.position = -1;
                bgLayout.setVisibility(View.VISIBLE);
            } else {
                // Both visibilities are set on each bind because a recycled holder may have shown
                // the add entry.
                imageView.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.GONE);
                bindThumbnail(imageView, item, position);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            // The tapped view's id picks delete or click, and each listener that is set is called.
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
     * Holder for grid layouts, with a delete badge that can be shown on real items.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        private ImageView imageView;
        private ImageView deleteView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);

            b_2 item = images.get(position);

            // an entry without a path is the "add" slot
            if (hasAddButton && TextUtils.isEmpty(item.c)) {
                // The view is cleared and redrawn because this holder may be recycled from a real
                // item.
                GlideHelper.with(context).clear(imageView);
                imageView.setImageResource(R.drawable.base_add_plan);
                // The gray background marks the add entry; the other branch resets it to
                // transparent for recycled holders.
                imageView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                // Unlike the other holders, the add entry keeps its real position here, so
                // listeners receive that position rather than -1.
                this.position = position;
                deleteView.setVisibility(View.GONE);
            } else {
                // The delete badge appears, and is wired to onClick, only when item.j is true.
                deleteView.setVisibility(item.j ? View.VISIBLE : View.GONE);
                imageView.setBackgroundColor(Color.TRANSPARENT);
                if (item.j) {
                    deleteView.setOnClickListener(this);
                }
                bindThumbnail(imageView, item, position);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Delete or click is chosen by the tapped view's id, and both listeners are called
            // when both are set.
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
     * Holder for the polymeric and small-with-count layouts. It adds a "+N" badge and never
     * reports deletes.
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
            // Some of these layouts may lack tv_img_image_text or ll_img_bg, hence the null checks
            // here and in bind.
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
                // -1 tells the listeners that the add entry was tapped.
                this.position = -1;
                countView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                if (bgLayout != null) {
                    bgLayout.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                if (bgLayout != null) {
                    bgLayout.setVisibility(View.GONE);
                }
                // Example: three entries in item.a() show "+3"; a null or empty result hides the
                // badge.
                if (item.a() != null && !item.a().isEmpty()) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("+" + String.valueOf(item.a().size()));
                } else {
                    countView.setVisibility(View.GONE);
                }
                bindThumbnail(imageView, item, position);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Only click callbacks are sent, whichever view was tapped.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
            if (multiItemClickListener != null) {
                multiItemClickListener.onMultiItemClick(v, position, groupIndex);
            }
        }
    }

}
