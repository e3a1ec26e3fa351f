/*
 * Mutable holder for an int start and end. It has getters and a setter that replaces both, and it
 * does not check that start is at most end.
 */
package com.norlelor.video.component.utils;

public class IntRange
{
  private int mStart;
  private int mEnd;

  public IntRange(int start, int end)
  {
    this.mStart = start;
    this.mEnd = end;
  }

  public int end() {
    return this.mEnd;
  }

  public void setRang(int start, int end) {
    this.mStart = start;
    this.mEnd = end;
  }

  public int start() {
    return this.mStart;
  }
}
