/*
 * Turns a sequence of TextAttr pieces into one styled Android CharSequence. Subclasses supply the
 * pieces through ResponseCount and GetResponse. Build either reads them directly or first calls
 * UniqueResponseBuild, which merges adjacent pieces with equal attributes into a cached list read
 * back through UniqueResponseCount and UniqueResponseGet. Build then clips the text to a character
 * range and wraps each piece in spans for colour, underline, italic, bold and size.
 */
package com.melvilor.talktome.FormatText;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;

import com.melvilor.talktome.Application_TalkToMe;

import java.util.ArrayList;

public abstract class BuildDisplayStr {
  // build array of unique strings
  private ArrayList<UniqueResponse> oaUniqueResponse = null;
  /**
   * Rebuilds the merged list from scratch on each call. Each run of consecutive pieces with
   * matching attributes becomes one entry holding the run's texts joined; for example plain "a",
   * plain "b", bold "c" gives "ab" and "c". An empty source leaves an empty list rather than null.
   */
  public void UniqueResponseBuild() {
    oaUniqueResponse = new ArrayList<UniqueResponse>();
    final int iResponseCount = ResponseCount();
    if (iResponseCount == 0) return;
    TextAttr oStartAttr = GetResponse(0); 
    UniqueResponse oUniqueResponse = new UniqueResponse(oStartAttr);
    oaUniqueResponse.add(oUniqueResponse);
    for (int iRc = 1; iRc < iResponseCount; iRc++) {
      TextAttr oNextAttr = GetResponse(iRc);
      // Each piece is compared with the first piece of the current run, not with the previous
      // piece.
      if (!CompareTextAttr(oStartAttr, oNextAttr)) {
        oStartAttr = oNextAttr;
        oUniqueResponse = new UniqueResponse(oStartAttr);
        oaUniqueResponse.add(oUniqueResponse);
      }
      else {
        // merge
        oUniqueResponse.sText +=  oNextAttr.Text(); 
      }
    }
  }
  public int UniqueResponseCount() {
    return oaUniqueResponse==null?0:oaUniqueResponse.size();
  }
  public TextAttr UniqueResponseGet(int iIndex) {
    // Returns null both before UniqueResponseBuild has run and for indices past the end.
    if (oaUniqueResponse == null || iIndex >= oaUniqueResponse.size()) return null;
    else return oaUniqueResponse.get(iIndex);
  }
  
  /**
   * Keeps the first piece's attributes for a merged run while holding its own growable text.
   */
  class UniqueResponse implements TextAttr {
    final private TextAttr oAttr;
    public String sText;
    public UniqueResponse(TextAttr oAttr) {
      this.oAttr = oAttr;
      this.sText = oAttr.Text();
    }    
    @Override public String Text() {return sText;}
    @Override public int Color() {return oAttr.Color();}
    @Override public Enum_Font Font() {return oAttr.Font();}
    @Override public int Size() {return oAttr.Size();}
    @Override public boolean Bold() {return oAttr.Bold();}
    @Override public boolean Underline() {return oAttr.Underline();}
    @Override public boolean Italic() {return oAttr.Italic();}
    @Override public boolean AttrEquals(TextAttr oTextAttr) {
      return (this.Color() == oTextAttr.Color()) &&
             (this.Font() == oTextAttr.Font()) &&
             (this.Size() == oTextAttr.Size()) &&
             (this.Bold() == oTextAttr.Bold()) &&
             (this.Underline() == oTextAttr.Underline()) &&
             (this.Italic() == oTextAttr.Italic());
    }
  }
  
  /**
   * Fonts are compared by their numeric Value rather than by enum identity.
   */
  private static boolean CompareTextAttr(TextAttr oTA1, TextAttr oTA2) {
    return 
    (oTA1.Color()     == oTA2.Color()) &&
    (oTA1.Size()      == oTA2.Size()) &&
    (oTA1.Font().Value() == oTA2.Font().Value()) && 
    (oTA1.Bold()      == oTA2.Bold()) &&
    (oTA1.Underline() == oTA2.Underline()) &&
    (oTA1.Color()     == oTA2.Color()) &&
    (oTA1.Italic()    == oTA2.Italic());
  }
  
  public abstract int ResponseCount();
  public abstract TextAttr GetResponse(int iIndex);
 
  /**
   * When bBuildFlat is true the pieces are used unmerged, and the cached merged list is neither
   * built nor read.
   */
  public CharSequence Build(int iBuildStartOffset, int iBuildEndOffset, boolean bBuildFlat) {
    if (!bBuildFlat) UniqueResponseBuild();
    int iBiggestSize = 14;
    final int iResponseCount = bBuildFlat?ResponseCount():UniqueResponseCount();
    for (int i=0; i < iResponseCount; i++) {
      iBiggestSize = Math.max(iBiggestSize, bBuildFlat?GetResponse(i).Size():UniqueResponseGet(i).Size());
    }
    SpannableStringBuilder oSSB = new SpannableStringBuilder();
    // Running character offset of the current piece within the full joined text.
    int iStartTextOffset = 0;
    for (int i=0; i < iResponseCount; i++) {
      TextAttr oTextAttr = bBuildFlat?GetResponse(i):UniqueResponseGet(i);
      String sText = oTextAttr.Text();
      final int iLen = sText.length();
      // copy just the substring in range [iBuildStartOffset, iBuildEndOffset]
      if (iStartTextOffset >= iBuildEndOffset) break;
      final int iEndTextOffset = iStartTextOffset + iLen;
      if (iEndTextOffset <= iBuildStartOffset || iStartTextOffset >= iBuildEndOffset) { iStartTextOffset = iEndTextOffset; continue;}
      // copy text that will be included
      int iTextStart = Math.max(iBuildStartOffset - iStartTextOffset, 0);
      int iTextEnd = Math.min(iEndTextOffset, iBuildEndOffset) - iStartTextOffset;
      sText = sText.substring(iTextStart, iTextEnd);
      // continue normal processing using new substring
      final int iLen1 = sText.length();

      // The offset advances by the full piece length, so the next piece's position does not depend
      // on how much of this one was kept.
      iStartTextOffset = iEndTextOffset;
      
      SpannableString oOneStr = new SpannableString(sText); 
      // A colour of 0 means no colour span is applied.
      if (oTextAttr.Color() != 0) { 
        oOneStr.setSpan(new ForegroundColorSpan(oTextAttr.Color()), 0, iLen1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
      } 
      if (oTextAttr.Underline()) {
        oOneStr.setSpan(new UnderlineSpan(), 0, iLen1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (oTextAttr.Italic()) {
        oOneStr.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, iLen1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (oTextAttr.Bold()) {
        oOneStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, iLen1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // A size of 0 skips this span, so the font family is applied only when a size is set.
      if (oTextAttr.Size() != 0) {
        // size is specified in device independent pixels
        final int iSize = oTextAttr.Size(); 
        oOneStr.setSpan(new TextAppearanceSpan(oTextAttr.Font().Family(), 0, (int) (iSize*Application_TalkToMe.oUtilSize.DipRatio()), null, null), 0, iLen1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      oSSB.append(oOneStr); 
    }
    return oSSB;
  }
  public CharSequence Build(int iBuildStartOffset, int iBuildEndOffset) {
    // best to cache result
    return Build(iBuildStartOffset, iBuildEndOffset, false);
  }
  /**
   * An end bound of ten million keeps any shorter text whole, and the result is the merged form.
   */
  public CharSequence Build() {
    // best to cache result
    return Build(0,10000000);
  }
  
}
