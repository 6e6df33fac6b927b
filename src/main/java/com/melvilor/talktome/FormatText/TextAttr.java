/*
 * A read-only view of one text piece and its style; AttrEquals compares the style only.
 */
package com.melvilor.talktome.FormatText;

public interface TextAttr {
  public String Text(); 
  public int Color();
  public Enum_Font Font();
  public int Size();
  public boolean Bold();
  public boolean Underline();
  public boolean Italic();
  public boolean AttrEquals(TextAttr oTextAttr);
}
