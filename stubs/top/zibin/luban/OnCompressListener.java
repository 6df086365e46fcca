/*
 * Stand-in for Luban 1.1.x (top.zibin:Luban, at least 1.1.4 for filter), which Maven Central does not serve at a
 * version with these calls: compresses each image larger than ignoreBy KB into the target directory as a JPEG, on a
 * background thread, and reports on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
