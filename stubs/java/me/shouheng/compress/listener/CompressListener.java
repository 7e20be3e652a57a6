// Stand-in for the compression library's listener (me.shouheng.compress): the callbacks of one
// compression, delivered on the main thread.
package me.shouheng.compress.listener;

import java.io.File;

public interface CompressListener {

    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
