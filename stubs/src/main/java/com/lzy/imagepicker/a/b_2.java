// Stand-in for the ImagePicker fork's shortened name of bean.ImageItem (not served).
package com.lzy.imagepicker.a;

import com.lzy.imagepicker.bean.ImageItem;

/**
 * The short name most screens use for an image item. The picker and the preview hand out
 * instances of this class, so they can be read as b_2 or as ImageItem.
 */
public class b_2 extends ImageItem {

    public b_2(boolean deletable) {
        super(deletable);
    }
}
