// Stand-in for the ImagePicker fork's PickedItem (not served): the type core.ImagePicker.OnPickListener passes on.
package com.lzy.imagepicker.model;

/**
 * An item handed to core.ImagePicker.OnPickListener. Nothing in the app reads any member of it.
 */
public class PickedItem {
}
