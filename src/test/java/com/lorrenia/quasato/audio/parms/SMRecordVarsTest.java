package com.lorrenia.quasato.audio.parms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rule the recording screen rests on when it switches modes: it keeps the kind ("audio" or "video") in
 * recordType and the mode in mediaType, and every predicate it asks reads them back from there.
 */
public class SMRecordVarsTest {

    private static SMRecordVars vars(String kind, String mode) {
        SMRecordVars vars = new SMRecordVars();
        vars.setRecordType(kind);
        vars.setMediaType(mode);
        return vars;
    }

    @Test
    public void soloVideoIsAWholeSongOfTheVideoKind() {
        SMRecordVars vars = vars("video", "video_native");
        assertTrue(vars.isVideo());
        assertTrue(vars.isVideoRecordType());
        assertFalse(vars.isAudio());
        assertTrue(vars.isVideoNative());
        assertTrue(vars.isFullSong());
        assertFalse(vars.isChorus());
        assertEquals(0, vars.getRecordModeCode());
    }

    @Test
    public void joiningAnAudioCollabIsAChorusJoin() {
        SMRecordVars vars = vars("audio", "audio_collab_join");
        assertTrue(vars.isAudio());
        assertTrue(vars.isAudioCollabJoin());
        assertTrue(vars.isChorusJoin());
        assertFalse(vars.isChorusInvite());
        assertTrue(vars.isChorus());
        assertFalse(vars.isFullSong());
        assertEquals(1, vars.getRecordModeCode());
    }

    @Test
    public void aHookIsItsOwnModeAndNoWholeSong() {
        SMRecordVars vars = vars("video", "hook");
        assertTrue(vars.isHook());
        assertFalse(vars.isFullSong());
        assertFalse(vars.isVideoCollab());
        assertEquals(2, vars.getRecordModeCode());
    }
}
