/*
 * Wraps one SharedPreferences editor so that its blocking commit can be handed to a thread pool
 * and run there.
 */
package com.zenvivel.commons.preferences;

import android.content.SharedPreferences;

final class EditorCommitTask implements Runnable {

    final SharedPreferences.Editor editor;

    EditorCommitTask(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        this.editor.commit();
    }
}
