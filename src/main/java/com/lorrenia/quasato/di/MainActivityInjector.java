package com.lorrenia.quasato.di;

import com.lorrenia.quasato.activity.MainActivity;

/**
 * Implemented by MainActivityComponent: fills MainActivity's injected fields.
 */
public interface MainActivityInjector {
  void injectMainActivity(MainActivity activity);
}
