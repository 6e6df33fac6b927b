/*
 * Opens the system chooser with a multi-send email intent that holds the recipient, subject, body
 * and optional attachments. Attachment bytes are first written to files under the external files
 * directory, with characters from a fixed list replaced, and each file that was written is added
 * as a file URI. BuildEmail fills the subject and body from string resources and the app name,
 * with an empty recipient and no attachments.
 */
package com.melvilor.talktome.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.Util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Email
{
/**
 * Read once when the class is initialized and reused by both the subject and body builders.
 */
private static String sTalkToMe = Const.ResourceString(R.string.app_name);

private static String FixFileName(String sFileName)
{
  final String FILE_NAME_BAD_CHARS = "|\\?*<\":>+[]/'";
  // Each listed character becomes an underscore, e.g. "a/b:c?" becomes "a_b_c_".
  for (int iIndex = 0; iIndex < FILE_NAME_BAD_CHARS.length(); iIndex++)
  {
    sFileName = sFileName.replace(FILE_NAME_BAD_CHARS.charAt(iIndex), '_');
  }
  
  return sFileName;
}

private static File WriteDataToExternalFile(String sFileName, byte[] oData)
{
  File file = new File(Global.sExternalFilesDir, sFileName);
  // try-with-resources closes the stream on success and on failure; on IOException the failure is
  // logged and null is returned.
  try (OutputStream os = new FileOutputStream(file))
  {
    os.write(oData);
  }
  catch (IOException e)
  {
    Log.w("ExternalStorage", "Error writing " + file, e);
    file = null;
  }

  return file;
}

public static void Send(String sTo, String sSubject, String sBody, ArrayList<String> oaAttachmentName, ArrayList<byte[]> oaAttachmentBytes, Context oActivity)
{
  Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
  intent.setType("text/plain");
    
  intent.putExtra(Intent.EXTRA_EMAIL, new String[]{sTo});
  intent.putExtra(Intent.EXTRA_SUBJECT, sSubject);
  intent.putExtra(Intent.EXTRA_TEXT, sBody);
  
  // Names and bytes are parallel lists matched by index, so oaAttachmentBytes needs at least as
  // many entries as oaAttachmentName; a null or empty name list adds no stream extra.
  if (oaAttachmentName != null && oaAttachmentName.size() > 0)
  {
    ArrayList<Uri> oaUri = new ArrayList<Uri>();
    for (int iAi = 0; iAi < oaAttachmentName.size(); iAi++)
    {
      String sFileName = FixFileName(oaAttachmentName.get(iAi));
      File oFile = WriteDataToExternalFile(sFileName, oaAttachmentBytes.get(iAi));
      // An attachment that could not be written is left out; the email still goes.
      if (oFile != null)
        oaUri.add(Uri.fromFile(oFile));
    }

    intent.putExtra(Intent.EXTRA_STREAM, oaUri);
  }
  
  // The chooser lets the user pick which app handles the send.
  oActivity.startActivity(Intent.createChooser(intent, "Send email..."));
}

private static String BuildSubject()
{
  return Const.ResourceString(R.string.EMAIL_SUBJECT1) + " " + sTalkToMe + " " + Const.ResourceString(R.string.EMAIL_SUBJECT2);
}

private static String BuildBody()
{
  return Const.ResourceString(R.string.EMAIL_BODY_1)
    + " " + sTalkToMe + ".  "
    + Const.ResourceString(R.string.EMAIL_BODY_2) + "\n\n"
    + Const.ResourceString(R.string.EMAIL_BODY_3) + "\n\n"
    + "https://play.google.com/store/apps/details?id=com.melvilor.talktome" + "\n\n"
    + Const.ResourceString(R.string.EMAIL_BODY_4) + "\n";
}

public static void BuildEmail(Activity oActivity)
{
  // Passes an empty recipient and null attachment lists, so no files are written.
  Email.Send("", BuildSubject(), BuildBody(), null, null, oActivity);
}
}
