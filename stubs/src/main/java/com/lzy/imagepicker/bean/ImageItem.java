// Stand-in for jeasonlzy ImagePicker's ImageItem (fork; not served): only the members this app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One image (or file) of a picker list. The picker returns these under "extra_result_items" and
 * the preview under "extra_image_items". The fork's short name for this class is
 * com.lzy.imagepicker.a.b_2, a subclass that adds nothing, so a list read under either name holds
 * the same objects.
 */
public class ImageItem implements Serializable {

    /** Local path or URL. */
    public String c;
    /** Thumbnail URL; shown instead of c when not empty. */
    public String d;
    /** File kind ("image", "video", "pdf" ...); an item is an image until told otherwise. */
    public String h = "image";
    /** Whether a list shows a delete icon on the item. */
    public boolean j;

    /** Further items grouped under this one (shown as "+N"). */
    private final ArrayList<ImageItem> grouped = new ArrayList<>();

    public ImageItem(boolean deletable) {
        this.j = deletable;
    }

    public List<ImageItem> a() {
        return grouped;
    }
}
