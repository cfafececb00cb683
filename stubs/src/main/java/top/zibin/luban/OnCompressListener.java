// Stand-in for Luban 1.1 OnCompressListener (not served): only the members this app calls.
package top.zibin.luban;

import java.io.File;

/**
 * Callbacks of one compression, all delivered on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
