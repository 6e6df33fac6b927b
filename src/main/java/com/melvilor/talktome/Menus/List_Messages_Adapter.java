/*
 * Shows voice messages as list rows. Each row's List_Data holds a sort key and a RowMsgHeader. The
 * row type depends on whether the message came from this device. InflateView builds the row,
 * SetViewItems caches its child views in numbered slots and sizes the fonts, and SetViewData binds
 * the text, seek bar, play button and reply button to the header, then hands playback to
 * ThreadUtil_PlayMsg. The font sizes are found once, on the first call to CalculateContactSize,
 * kept in fields and reused for every later row.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.Activity_RecordMsg;
import com.melvilor.talktome.Audio.PlayMsg_Actions;
import com.melvilor.talktome.Audio.ThreadUtil_PlayMsg;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_PlayMsgCmd;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.FormatInterval;
import com.bellara.List.List_Adapter_NItems;
import com.bellara.List.List_Data;
import com.bellara.List.List_Data_ViewItems;
import com.bellara.Util.Util_Formatting;
import com.bellara.Util.Util_Log;
import com.bellara.Util.Util_Paint;

import java.util.Comparator;

public class List_Messages_Adapter extends List_Adapter_NItems
{
  /**
   * Static fields initialise in textual order, so each counter hands out consecutive slot indices:
   * menu slots 0 to 7 leave iMenuID at 8, and data slots 0 and 1 leave iDataID at 2.
   */
  private static       int iMenuID                     = 0;
  private static final int MENU_TEXTVIEW_MSGHEADER     = iMenuID++;
  private static final int MENU_TEXTVIEW_STATUS        = iMenuID++;
  
  private static final int MENU_TEXTVIEW_TOTAL_LEN     = iMenuID++;
  public  static final int MENU_SEEKBAR_MSG            = iMenuID++;
  private static final int MENU_LINEARLAYOUT_MSG       = iMenuID++;
  public  static final int MENU_IMAGEVIEW_PLAYPAUSE    = iMenuID++;
  private static final int MENU_TEXTVIEW_MSGWHO        = iMenuID++;
  private static final int MENU_BUTTON_REPLY           = iMenuID++;
  
  private static       int iDataID                     = 0;
  public  static final int DATA_STRING_KEY             = iDataID++;
  public  static final int DATA_ROW_MSGHEADER          = iDataID++;
  /**
   * Menu and data slots share one index range sized by the larger count, here 8, so indices from
   * the two groups overlap without clashing.
   */
  private static final int NUM_ITEMS                   = Math.max(iMenuID, iDataID);
  
  private static       int iViewType                   = 0;
  public  static final int VIEW_TYPE_MSG_ME            = iViewType++;
  private static final int VIEW_TYPE_MSG_OTHER         = iViewType++;
  /**
   * Reads the counter after two increments, giving 2 view types.
   */
  private static final int VIEW_TYPE_COUNT             = iViewType;
  
  /**
   * Zero means the widths and font sizes have not been calculated yet; CalculateContactSize tests
   * this to run its measuring branch only once.
   */
  private int    iScreenWidth         = 0;
  private int    iScreenWidthIndented;
  private float  fContactSize;
  private float  fTextMsgSize;
  public Context              oContext;
  public PlayMsg_Actions      oPlayMsg_Actions;
  private final Util_Paint    oUtil_Paint    = new Util_Paint();
  public int                  iMsgIDPlayWhenShown = 0;
  
  public List_Messages_Adapter(Context oContext)
  {
    super(oContext, NUM_ITEMS);

    SetClickColor(Color.BLACK, Color.BLACK);
  }
  @Override public int getViewTypeCount() {return VIEW_TYPE_COUNT;}
  
  /**
   * Own messages are those whose sender device key equals this device's configured key; all others
   * are VIEW_TYPE_MSG_OTHER.
   */
  public static int ViewType(RowMsgHeader oMsgHeader)
  {
    boolean bMsgSendFromThisDevice = oMsgHeader.sFromDeviceKey.equals(Config.DeviceKey_Get());
    return bMsgSendFromThisDevice ? VIEW_TYPE_MSG_ME : VIEW_TYPE_MSG_OTHER;
  }
  
  
  
  /**
   * Gives the list the same two-way split InflateView uses, so a recycled row is only reused for a
   * message of the same type.
   */
  @Override public int getItemViewType(int position) 
  {
    List_Data      oLD         = GetItemByIndex(position);
    return ViewType((RowMsgHeader)oLD.DataItemGet(List_Messages_Adapter.DATA_ROW_MSGHEADER));
  }

  //------------------------------------------------------------------------
  public static void SetSeekBarColorNormal(LinearLayout oLLMessage, RowMsgHeader oMsgHeader)
  {
    // Checks run in priority order: a playing message always gets the touched border, then any
    // unlistened message (own ones included) gets the unread border, and only after that do own
    // and read messages differ.
    if (oMsgHeader.bPlaying)                          {oLLMessage.setBackgroundResource(R.drawable.border_msg_touched);}
    else if (oMsgHeader.DtListenedToGet() == 0)       {oLLMessage.setBackgroundResource(R.drawable.border_msg_other_unread);}
    else if (ViewType(oMsgHeader) == VIEW_TYPE_MSG_ME){oLLMessage.setBackgroundResource(R.drawable.border_msg_me);}
    else                                              {oLLMessage.setBackgroundResource(R.drawable.border_msg_other_read);}
  }
  //------------------------------------------------------------------------
  public static float SeekBarMax(int iNumSeconds)
  {
    // Short messages get ten ticks per second for finer seeking: 30 seconds gives a max of 300.
    // Longer ones get one tick per second: 90 seconds gives 90.
    if (iNumSeconds <= 60) {return (float)(iNumSeconds * 10);}

    return iNumSeconds;
  }
  //------------------------------------------------------------------------
  public static int CalculateSeekBarPos(RowMsgHeader oRowMsgHeader, int iSeekBarMax)
  {
    // Scales the stored playback position to the bar as a fraction of the whole length: position
    // 15 of 30 with a max of 300 gives 150.
    float fStartPct = oRowMsgHeader.fCurrentPlaybackPos / oRowMsgHeader.iNumBlocks;
  
    return (int) (iSeekBarMax * fStartPct);
  }

  //------------------------------------------------------------------------
  //  We calculate once for all defaultSize text that does not fit, one size fits all
  //------------------------------------------------------------------------
  public void CalculateContactSize(TextPaint oPaintContact, TextPaint oPaintRecorded)
  {
    // The first call takes the screen width less 35 dip, and an indented width less 140 dip. It
    // starts the contact font at 30 (dip-adjusted) and shrinks it to the smallest size at which
    // every contact code plus " -> me" fits the indented width. It then fits the sample recorded
    // string the same way.
    if (iScreenWidth == 0)
    {
      iScreenWidth        = Application_TalkToMe.oUtilSize.ScreenPixelWidth() - (int)(35.0f * Application_TalkToMe.oUtilSize.DipRatio());
      iScreenWidthIndented= Application_TalkToMe.oUtilSize.ScreenPixelWidth() - (int)(140.0f * Application_TalkToMe.oUtilSize.DipRatio());
    
      //------------------------------------------------------------------------
      //  Find biggest font that fits
      //------------------------------------------------------------------------
      fContactSize = Application_TalkToMe.oUtilSize.AdjustPixelsWithDip(30);
      //------------------------------------------------------------------------
      String sAdd = " -> " + Const.ResourceString(R.string.WORD_ME);
      for (RowContact oRowContact: ContactList.Iter(true, true))
      {
        // SetPaintToFitText leaves its result in the paint's text size, which the next line reads
        // back.
        oUtil_Paint.SetPaintToFitText(oRowContact.sContactCode + sAdd, iScreenWidthIndented, 1000, oPaintContact);
        float fNewSize = oPaintContact.getTextSize();
      
        //  Use the smallest size
        fContactSize = Math.min(fNewSize, fContactSize);
      }

      //------------------------------------------------------------------------
      fTextMsgSize = oPaintRecorded.getTextSize();
      oUtil_Paint.SetPaintToFitText(Const.ResourceString(R.string.SAMPLE_RECORDED_STRING), iScreenWidthIndented, 1000, oPaintRecorded);
      float fNewSize = oPaintRecorded.getTextSize();
      //  Use the smallest size
      fTextMsgSize = Math.min(fNewSize, fTextMsgSize);

      // iScreenWidth is now set, so this recursive call takes the else branch. That branch applies
      // the stored minimums, because the paints still hold the last measured sizes rather than the
      // smallest ones.
      CalculateContactSize(oPaintContact, oPaintRecorded);
    }
    else
    {
      oPaintContact.setTextSize(fContactSize);
      oPaintRecorded.setTextSize(fTextMsgSize);
    }
  }

  //------------------------------------------------------------------------
  @Override public View InflateView(List_Data_ViewItems oVD) {Util_Log.LogError("Should not be called!");return InflateView(oVD, null);}
  //------------------------------------------------------------------------
  @Override public View InflateView(List_Data_ViewItems oVD, ViewGroup parent)
  {
    RowMsgHeader oMsgHeader = (RowMsgHeader)oVD.DataItemGet(DATA_ROW_MSGHEADER);
    int          iViewType  = ViewType(oMsgHeader);
    
    View    oView    = oInflator.inflate(R.layout.msg_row, parent, false);
    // Own messages drop the pad view with GONE, so it takes no layout space in their rows.
    if (iViewType == VIEW_TYPE_MSG_ME) {oView.findViewById(R.id.MessageRow_View_MyMsgPad).setVisibility(View.GONE);}
    
    return oView;
  }

  //------------------------------------------------------------------------
  @Override public void SetViewItems(View oView, final List_Data_ViewItems oListRowData)
  {
    // Caches every child view in its slot so SetViewData can fetch them without searching the view
    // tree each time a row is bound.
    TextView oTVMsgWho         = (TextView)oView.findViewById(R.id.MessageRow_TextView_MsgWho);
    TextView oTVMsgHeader      = (TextView)oView.findViewById(R.id.MessageRow_TextView_MsgHeader);
    TextView oTVStatus         = (TextView)oView.findViewById(R.id.MessageRow_TextView_Status);

    oListRowData.MenuItemSet(MENU_TEXTVIEW_MSGHEADER, oTVMsgHeader);
    oListRowData.MenuItemSet(MENU_TEXTVIEW_STATUS, oTVStatus);
    oListRowData.MenuItemSet(MENU_TEXTVIEW_TOTAL_LEN, oView.findViewById(R.id.MessageRow_TextView_TotalLen));
    oListRowData.MenuItemSet(MENU_SEEKBAR_MSG, oView.findViewById(R.id.MessageRow_SeekBar_VideoSeek));
    oListRowData.MenuItemSet(MENU_LINEARLAYOUT_MSG, oView.findViewById(R.id.MessageRow_LinearLayout_Msg));
    oListRowData.MenuItemSet(MENU_IMAGEVIEW_PLAYPAUSE, oView.findViewById(R.id.MessageRow_ImageView_VideoPlayPause));
    oListRowData.MenuItemSet(MENU_TEXTVIEW_MSGWHO, oTVMsgWho);
    oListRowData.MenuItemSet(MENU_BUTTON_REPLY, oView.findViewById(R.id.MessageRow_Button_Reply));

    //------------------------------------------------------------------------
    CalculateContactSize(oTVMsgWho.getPaint(), oTVMsgHeader.getPaint());
  }

  //------------------------------------------------------------------------
  @Override public void SetViewData(final List_Data_ViewItems oListRowData, boolean bReused)
  {
    final RowMsgHeader oRowMsgHeader = (RowMsgHeader)oListRowData.DataItemGet(DATA_ROW_MSGHEADER);
    final LinearLayout oLLMsg        = oListRowData.MenuItemGetLinearLayout(MENU_LINEARLAYOUT_MSG);
    
    SetSeekBarColorNormal(oLLMsg, oRowMsgHeader);
    final int        iViewType      = ViewType(oRowMsgHeader);
    final RowContact oRowContact    = ContactList.FindContactByID(oRowMsgHeader.iContactID);
    
    String         sFrom, sTo;
    // Own message: "me -> contact". Group message from another device: sender's name -> group
    // name. Otherwise: contact -> me.
    if      (iViewType == VIEW_TYPE_MSG_ME) {sFrom = Const.ResourceString(R.string.WORD_ME);sTo = oRowContact.sDisplayName;}
    else if (oRowContact.bGroup)            {sFrom = oRowMsgHeader.sFromName;               sTo = oRowContact.sDisplayName;}
    else                                    {sFrom = oRowContact.sDisplayName;              sTo = Const.ResourceString(R.string.WORD_ME);}
    
    oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_MSGWHO).setText(sFrom + " -> " + sTo);

    String sMsg = Const.ResourceString(R.string.MSG_ROW_RECORDED) + ": " +
                          FormatInterval.FormatDate_Interval(oRowMsgHeader.dtLocalRecorded) +
                          "(" +
                          Util_Formatting.FormatDateMMDDYY_HHMMSSAA(oRowMsgHeader.dtServerRecorded) +
                          ")";
    oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_MSGHEADER).setText(sMsg);

    final ImageButton oIBPlayPause = (ImageButton)oListRowData.MenuItemGet(MENU_IMAGEVIEW_PLAYPAUSE);
    final TextView oTVStatus       = oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_STATUS);

    //------------------------------------------------------------------------
    oListRowData.MenuItemGetTextView(MENU_TEXTVIEW_TOTAL_LEN).setText(FormatInterval.FormatDate_MMSS(oRowMsgHeader.iNumBlocks));
    
    final SeekBar     oSeekBar     = (SeekBar)oListRowData.MenuItemGet(MENU_SEEKBAR_MSG);
    int iSeekBarMax = (int)SeekBarMax(oRowMsgHeader.iNumBlocks);

    // The max must be set before the progress, because CalculateSeekBarPos scales to the new max.
    oSeekBar. setMax     (iSeekBarMax);
    oSeekBar. setProgress(CalculateSeekBarPos(oRowMsgHeader, iSeekBarMax));
    // A new listener replaces any earlier one on a reused view, so its captured header, contact
    // and views always belong to the row now bound.
    oSeekBar. setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      int     iFinalProgress = 0;
      boolean bTouching      = false;
      // Converts ticks back to seconds for the status text: with 30 seconds and a max of 300,
      // progress 150 shows 15.0.
      @Override public void onProgressChanged  (SeekBar seekBar, int progress, boolean fromUser) {if (iFinalProgress != progress) {iFinalProgress  = progress; oTVStatus.setText(FormatInterval.FormatDate_MMSS_S((float)iFinalProgress / SeekBarMax(oRowMsgHeader.iNumBlocks)*(float)oRowMsgHeader.iNumBlocks));}}
      // bTouching guards against repeated start events. Marking the header as playing turns the
      // row to the touched border.
      @Override public void onStartTrackingTouch(SeekBar seekBar) {if (!bTouching) {bTouching = true;  oRowMsgHeader.bPlaying = true; SetSeekBarColorNormal(oLLMsg, oRowMsgHeader);}}
      @Override public void onStopTrackingTouch (SeekBar seekBar)
      {
        bTouching = false;
        // Stores the released position in seconds on the header, then starts playback from it,
        // replacing whatever else is playing.
        oRowMsgHeader.fCurrentPlaybackPos = (float)iFinalProgress / SeekBarMax(oRowMsgHeader.iNumBlocks)*(float)oRowMsgHeader.iNumBlocks;
        ThreadUtil_PlayMsg.Run(oRowContact, oRowMsgHeader, oSeekBar, null, oLLMsg, Enum_PlayMsgCmd.START_AND_REPLACE_OTHER, oIBPlayPause, oTVStatus, oPlayMsg_Actions, true);
      }
    });
    oIBPlayPause.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        // Marks the row as playing before the command starts, so the border changes at once;
        // START_AND_STOP_SAME is the command used for taps.
        oRowMsgHeader.bPlaying = true; 
        SetSeekBarColorNormal(oLLMsg, oRowMsgHeader);
        ThreadUtil_PlayMsg.Run(oRowContact, oRowMsgHeader, oSeekBar, null, oLLMsg, Enum_PlayMsgCmd.START_AND_STOP_SAME, oIBPlayPause, oTVStatus, oPlayMsg_Actions, true);}
    });

    final Button      oBtnReply    = (Button)oListRowData.MenuItemGet(MENU_BUTTON_REPLY);
    // Only messages from others can be replied to; the reply opens the recorder for the row's
    // contact.
    oBtnReply.setVisibility(iViewType == VIEW_TYPE_MSG_ME ? View.GONE : View.VISIBLE);
    oBtnReply.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View v) {Activity_RecordMsg.Run(oContext, oRowContact, false);}
    });
  }
  
  //============================================================================
  @Override public boolean KeyUseKey() {return true;}
      
  //============================================================================
  @Override public String Key(List_Data oLD)
  {
    String oName1 = (String)oLD.DataItemGet(DATA_STRING_KEY);
    
    return oName1;
  }
  //----------------------------------------------------------------------------
  @Override public Comparator<String> KeyComparitor()
  {
    // Swaps the operands, so keys sort in descending order: "b" comes before "a".
    return new Comparator<String>()
    {
      @Override public int compare(String Key1, String Key2)
      {
        return Key2.compareTo(Key1);
      }
    };
  }

  //============================================================================
  public static List_Data CreateItem(String sKey, RowMsgHeader oRowMsgHeader)
  {
    // Allocates NUM_ITEMS slots so the same object can later hold the cached views at the menu
    // indices.
    List_Data oListData = new List_Data(0, NUM_ITEMS);
    oListData.DataSet(DATA_STRING_KEY,    sKey);
    oListData.DataSet(DATA_ROW_MSGHEADER, oRowMsgHeader);

    return oListData;
  }
  /**
   * Same as the keyed version, but takes the key from the header itself.
   */
  public static List_Data CreateItem(RowMsgHeader oRowMsgHeader)
  {
    List_Data oListData = new List_Data(0, NUM_ITEMS);
    oListData.DataSet(DATA_STRING_KEY,    oRowMsgHeader.Key());
    oListData.DataSet(DATA_ROW_MSGHEADER, oRowMsgHeader);

    return oListData;
  }

  //============================================================================
  public void SetData(PlayMsg_Actions oPlayMsg_Actions)
  {
    // This callback object is passed to every ThreadUtil_PlayMsg.Run from the rows; until it is
    // set, null is passed.
    this.oPlayMsg_Actions = oPlayMsg_Actions;
  }
}
