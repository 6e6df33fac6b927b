/*
 * Adapts a LinkedList of pieces to BuildDisplayStr. LinkedList.get walks the list, so each indexed
 * lookup in Build costs linear time.
 */
package com.melvilor.talktome.FormatText;

import java.util.LinkedList;

public class LLBuildDisplayStr extends BuildDisplayStr {
  final private LinkedList<TextAttr> oaText; 
  public LLBuildDisplayStr(LinkedList<TextAttr> oA) {
    oaText = oA;
  }
  @Override
  public int ResponseCount() {
    return oaText.size();
  }
  @Override
  public TextAttr GetResponse(int iIndex) {
    return oaText.get(iIndex);
  }
}
