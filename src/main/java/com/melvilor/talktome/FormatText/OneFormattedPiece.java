/*
 * Holds one piece of text with its display attributes. It is built either with all attributes at
 * once, or with the text-only constructor plus chained setters, such as new
 * OneFormattedPiece("Hi").Bold(true).Size(20). The defaults are no colour (0), sans font, size 14,
 * and no bold, underline or italic. The text is fixed after construction, but the attributes stay
 * mutable.
 */
package com.melvilor.talktome.FormatText;

public class OneFormattedPiece implements TextAttr {
  private int iColor = 0; // not set by default
  private Enum_Font eFont = Enum_Font.SANS;
  private int iSize = 14;
  private boolean bBold = false;
  private boolean bUnderline = false;
  private boolean bItalic = false;
  private final String sText;
  public Boolean bSuccess = false;
  public OneFormattedPiece(String sText) {
    this.sText = sText;
  }
  public OneFormattedPiece(String sText, int iColor, Enum_Font eFont, int iSize, boolean bBold, boolean bUnderline, boolean bItalic) {
    this.sText = sText;
    this.iColor = iColor;
    this.eFont = eFont;
    this.iSize = iSize;
    this.bBold = bBold;
    this.bUnderline = bUnderline;
    this.bItalic = bItalic;
  }
  /**
   * Returns a new default-styled single space on each call, so restyling one does not affect the
   * others.
   */
  static public OneFormattedPiece BlankSpace() {
    return new OneFormattedPiece(" ");
  }
  /**
   * Setters change this object in place and return it for chaining. A piece already held in a
   * builder's list therefore changes what later Build calls produce.
   */
  public OneFormattedPiece Color(int iColor) {this.iColor = iColor; return this;}
  public OneFormattedPiece Font(Enum_Font eFont) {this.eFont = eFont; return this;}
  public OneFormattedPiece Size(int iSize) {this.iSize = iSize; return this;}
  public OneFormattedPiece Bold(boolean bBold) {this.bBold = bBold; return this;}
  public OneFormattedPiece Underline(boolean bUnderline ) {this.bUnderline = bUnderline; return this;}
  public OneFormattedPiece Italic(boolean bItalic ) {this.bItalic = bItalic; return this;}
  
  @Override
  public String Text() {
    return this.sText;
  }
  @Override
  public int Color() {
    return iColor;
  }
  @Override
  public Enum_Font Font() {
    return eFont;
  }
  @Override
  public int Size() {
    return iSize;
  }
  @Override
  public boolean Bold() {
    return bBold;
  } 
  @Override
  public boolean Underline() {
    return bUnderline;
  }
  @Override
  public boolean Italic() {
    return bItalic;
  }  
  @Override
  public boolean AttrEquals(TextAttr oTextAttr) {
    return (this.Color() == oTextAttr.Color()) &&
           (this.Font() == oTextAttr.Font()) &&
           (this.Size() == oTextAttr.Size()) &&
           (this.Bold() == oTextAttr.Bold()) &&
           (this.Underline() == oTextAttr.Underline()) &&
           (this.Italic() == oTextAttr.Italic());
  }
}
