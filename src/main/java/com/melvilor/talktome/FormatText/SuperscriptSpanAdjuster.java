/*
 * A span that raises text by a fixed pixel amount by lowering the paint's baseline shift. The
 * shift is applied to both measuring and drawing so that layout matches painting. The offset is
 * truncated to int on each use.
 */
package com.melvilor.talktome.FormatText;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

class SuperscriptSpanAdjuster extends MetricAffectingSpan {
  double dOffset = 0;
  public SuperscriptSpanAdjuster(double d) {
    this.dOffset = d;
  }
  @Override
  public void updateDrawState(TextPaint tp) {
    tp.baselineShift -= (int) dOffset;
  }
  @Override
  public void updateMeasureState(android.text.TextPaint tp) {
    tp.baselineShift -= (int) dOffset;
  }
}
