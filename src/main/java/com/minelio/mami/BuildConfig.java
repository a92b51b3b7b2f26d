package com.minelio.mami;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
