/*
 * Supplies the compress controller for a recording: the live instance registered under the id if
 * there is one, otherwise one rebuilt from the JSON stored in the repository.
 */
package com.lorrenia.recorder.recorderlib;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lorrenia.recorder.recorderlib.analytics.RecordReporter;
import com.lorrenia.quasato.SMCompressControllerDBEntry;
import com.lorrenia.quasato.controller.SMCompressController;
import com.lorrenia.quasato.general.latency.RecordingRepository;

public class RecordComposeTask extends ComposeTask {
    public RecordComposeTask(long recordId) {
        super(TAG, recordId);
    }

    public static final String TAG = RecordComposeTask.class.getName();

    @Override
    public SMCompressController getCompressController(long recordId) {
        SMCompressController smCompressController = SMCompressController.getInstance(recordId);

        // The stored entry is used only when no in-memory controller exists and its JSON text is
        // non-empty.
        if (smCompressController == null) {
            SMCompressControllerDBEntry entry = RecordingRepository.getInstance().findCompressEntry(recordId);
            if (entry != null && !TextUtils.isEmpty(entry.getCompressEntry())) {
                try {
                    smCompressController = SMCompressController.fromJson(entry.getCompressEntry());
                } catch (JsonSyntaxException e) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(e.toString())
                            .append("<===")
                            .append(">json error<===>")
                            .append(entry.getCompressEntry());
                    RecordReporter.reportJsonError(TAG, builder.toString());
                }
            }
        }

        return smCompressController;
    }
}
