/*
 * Plain payload for one event on a recording: its id, a duration, an event type and a page name,
 * all four set by the constructor.
 */
package com.lorrenia.quasato.bean.RequestBean;

public class RecordingEventBean {

  public String recording_id;
  public long duration;
  public String type;
  public String page;

  public RecordingEventBean(String recording_id, long duration, String type, String page) {
    this.recording_id = recording_id;
    this.duration = duration;
    this.type = type;
    this.page = page;
  }
}
