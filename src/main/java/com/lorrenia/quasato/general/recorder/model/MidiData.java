/*
 * Loads pitch data from a file: the contents are decrypted with decryptSecondary, parsed by Gson
 * into rows of integers under the "data" key, and toNotes turns each row into a MidiNote.
 */
package com.lorrenia.quasato.general.recorder.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.quasato.general.dialog.crypto.Decryptor;

import java.util.ArrayList;
import java.util.List;

public class MidiData {

    private static final String tag = MidiData.class.getSimpleName();

    private static Gson gson = new Gson();

    @SerializedName("data")
    private List<List<Integer>> data;

    public static MidiData load(String filepath) {
        MidiData midi = null;

        String strMidi = FileUtils2.readFileToString(filepath);
        String text = Decryptor.decryptSecondary(strMidi);
        // Decryption runs before the emptiness check; a JSON syntax error is logged and leads to
        // null, as an empty result does.
        if (!TextUtils.isEmpty(text)) {
            try {
                midi = parse(text);
            } catch (JsonSyntaxException ex) {
                Log.e(tag, "parse error", ex);
            }
        }

        return midi;
    }

    /**
     * Unlike load, this lets JsonSyntaxException propagate to the caller.
     */
    public static MidiData parse(String text) {
        return gson.fromJson(text, MidiData.class);
    }

    public List<MidiNote> toNotes() {
        List<MidiNote> notes = new ArrayList<>();
        if (data != null) {
            for (List<Integer> item : data) {
                // Rows without exactly three values are skipped; a row [1500, 250, 60] becomes
                // start 1.5 s, duration 0.25 s and pitch 6000.
                if (item.size() == 3) {
                    MidiNote note = new MidiNote();
                    // 数据以毫秒为标准，将其转换为秒进行处理
                    note.setStartTime(item.get(0) / 1000f);
                    note.setDuration(item.get(1) / 1000f);
                    note.setPitch(item.get(2) * 100);
                    notes.add(note);
                }
            }
        }
        return notes;
    }

}
