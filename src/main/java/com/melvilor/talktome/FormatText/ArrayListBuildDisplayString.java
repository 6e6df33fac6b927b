/*
 * Adapts an ArrayList of text pieces to BuildDisplayStr by exposing its size and indexed elements;
 * the list is held by reference, not copied.
 */
package com.melvilor.talktome.FormatText;

import java.util.ArrayList;

public class ArrayListBuildDisplayString extends BuildDisplayStr {
  final private ArrayList<TextAttr> oaText; 
  public ArrayListBuildDisplayString(ArrayList<TextAttr> oA) {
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
