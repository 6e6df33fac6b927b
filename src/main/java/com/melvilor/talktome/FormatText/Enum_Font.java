/*
 * Lists three font choices. Each pairs a numeric code with an Android Typeface and the family name
 * that Build passes to its text-appearance span.
 */
package com.melvilor.talktome.FormatText;

import android.graphics.Typeface;

public enum Enum_Font {
  SANS(1, Typeface.SANS_SERIF, "sans"),
  SERIF(2, Typeface.SERIF, "serif"),
  MONOSPACE(3, Typeface.MONOSPACE, "monospace")
  ;
  private final int iValue;
  public int Value() {return this.iValue;}
  private Typeface oTypeface;
  private String sFamily;
  public Typeface TypefaceGet() {return oTypeface;}
  public String Family() {return sFamily;}
  Enum_Font(int iValue, Typeface oTypeface, String sFamily ) {
    this.iValue=iValue;
    this.oTypeface = oTypeface;
    this.sFamily = sFamily;
  }
  /**
   * Unknown codes fall back to SANS rather than returning null.
   */
  public static Enum_Font FromInt(int code) {
    for (Enum_Font iValue : Enum_Font.values()) {
      if (iValue.Value() == code) return iValue;
    }
    return Enum_Font.SANS;
  }
};
