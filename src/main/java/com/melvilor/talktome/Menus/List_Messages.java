/*
 * Holds a keyed list of message headers. It adds and deletes items by key and finds an item's
 * position from its header. It can also read the header back from a row's view tag. PlayMsg
 * scrolls a chosen message into view and then, on the next pass of the list's message queue,
 * resets that row's seek bar to zero and clicks its play button.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.bellara.List.List_Data;
import com.bellara.List.List_Data_ViewItems;
import com.bellara.List.List_Layout;

//<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>//
public class List_Messages extends List_Layout<List_Data>
{
  public final List_Messages_Adapter oListConnectionsAdapter;

  // ========================================================= //
  public List_Messages(Context context)
  {
    super(context, new List_Messages_Adapter(context));

    oListConnectionsAdapter = (List_Messages_Adapter)Adapter();
    oListConnectionsAdapter.oContext = context;
  }

  // ========================================================= //
  public List_Messages(Context context, AttributeSet attrs)
  {
    super(context, attrs, new List_Messages_Adapter(context));

    oListConnectionsAdapter = (List_Messages_Adapter)Adapter();
    oListConnectionsAdapter.oContext = context;
  }

  // ========================================================= //
  public void DeleteItem(String sKey)
  {
    oListConnectionsAdapter.KeyDeleteItem(sKey);
  }

  // ========================================================= //
  public void AddItem(String sKey, RowMsgHeader oRowMsgHeader)
  {
    // The caller supplies the key, so the caller decides where the message appears in the list.
    oListConnectionsAdapter.KeyAddItem(List_Messages_Adapter.CreateItem(sKey, oRowMsgHeader), false);
  }

  // ========================================================= //
  public int Position(RowMsgHeader oRowMsgHeader)
  {
    // A temporary item is built from the header only to look up the position of the matching key.
    return(oListConnectionsAdapter.KeyGetPosition(List_Messages_Adapter.CreateItem(oRowMsgHeader)));
  }

  // ========================================================= //
  @Override
  public void UpdateUI(String sLoc)
  {
    oListConnectionsAdapter.notifyDataSetChanged();
  }

  // ========================================================= //
  @Override
  public int Count()
  {
    return oListConnectionsAdapter.getCount();
  }

  public void SetData()
  {

  }

  //<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>//
  private List_Data_ViewItems ListDataByIndex(int iIndex)
  {
    // The row view's tag holds its List_Data_ViewItems, so this works only for a row that
    // currently has a view.
    View oView = GetViewByPosition(iIndex);

    return((List_Data_ViewItems)oView.getTag());
  }

  //<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>//
  public RowMsgHeader RowMsgHeaderByIndex(int iIndex)
  {
    List_Data_ViewItems oVD = ListDataByIndex(iIndex);

    return((RowMsgHeader)oVD.DataItemGet(List_Messages_Adapter.DATA_ROW_MSGHEADER));
  }

  // ========================================================= //
  public void PlayMsg(RowMsgHeader oNextMsg)
  {
    // A null header means there is no next message, so nothing scrolls or plays.
    if(oNextMsg != null)
    {
      final int iPos = Position(oNextMsg);

      // Places the row one third of the display height down from the top of the list.
      oListView.setSelectionFromTop(iPos, Application_TalkToMe.oUtilSize.oDisplay.iPxHeight / 3);

      // After the list has scrolled, rewind the message and start playing it
      Runnable oRunnable = new Runnable()
      {
        @Override
        public void run()
        {
          // The row is looked up again by position here because its view exists only after the
          // list has laid out the scroll.
          List_Data_ViewItems oVD = ListDataByIndex(iPos);

          ImageView oPlayPause = (ImageView)oVD.MenuItemGet(List_Messages_Adapter.MENU_IMAGEVIEW_PLAYPAUSE);
          SeekBar oSeekBar = (SeekBar)oVD.MenuItemGet(List_Messages_Adapter.MENU_SEEKBAR_MSG);
          oSeekBar.setProgress(0);
          oPlayPause.performClick();
        }
      };

      // Posting queues the runnable behind the scroll's layout pass instead of running it
      // immediately.
      oListView.post(oRunnable);
    }
  }
}
