/*
 * Checks that a string uses only letters, digits and a fixed set of punctuation, and can toast the
 * allowed characters when it does not.
 */
package com.melvilor.talktome.Util;

import android.content.Context;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.Util.ToastMsg;

public class AzureChars
{
/**
 * matches needs the whole string to fit the pattern, and the trailing + rejects an empty string.
 */
private static final String AZURE_PATTERN = "[A-Za-z0-9\\~\\!\\@\\$\\%\\^\\&\\*\\(\\)\\_\\+\\`\\-\\=\\[\\]\\{\\}\\|\\;\\'\\:\\\"\\<\\>\\,\\.]+";

public static String SpecialCharList()
{
  return "~!@$%^&*()_+`-=[]{}|;':\"<>,.+";
}

public static boolean Allowed(String sData)
{
  return sData.matches(AZURE_PATTERN);
}

public static boolean Allowed(Context oContext, String sField, int iResID)
{
  boolean bResult = true;
  
  if(!AzureChars.Allowed(sField))
  {
    // On failure the toast names the field through iResID and lists the special characters.
    ToastMsg.Toast(oContext, Const.ResourceString(R.string.CONNECT_CODE_SET_ALLOWED_CHARSA) + " " + Const.ResourceString(iResID) + Const.ResourceString(R.string.CONNECT_CODE_SET_ALLOWED_CHARSB) + " " + AzureChars.SpecialCharList(), R.drawable.talk_to_me_toast);
    bResult = false;
  }
  
  return bResult;
}

}
