/*
 * Base for cached records, exposing a numeric id that subclasses assign.
 */
package com.garlalin.androidsdk.media;

public abstract class CacheEntry {

  protected long id;

  public final long getId() {
    return id;
  }
}
