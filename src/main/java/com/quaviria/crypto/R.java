package com.quaviria.crypto;

public final class R {
  private R() {}
}
