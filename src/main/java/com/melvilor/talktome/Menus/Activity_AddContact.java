package com.melvilor.talktome.Menus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.Contact.ContactEmailList;
import com.melvilor.talktome.Contact.Dialog_WaitForContactsLoaded;
import com.melvilor.talktome.Contact.LoadContacts;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.AzureChars;
import com.melvilor.talktome.Util.Util_Help;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.melvilor.talktome.Web.ThreadUtil_RemoveConnection;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;
import com.bellara.Util.ToastMsg;
import com.bellara.Util.Util_Controls;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is an activity to add or edit a contact.
 */
public class Activity_AddContact extends ActivityUtil {

  /**
   * Create a new Activity_AddContact Activity.
   * @param oContext            The context to run it from.
   * @param bCreate             True if we should create the entry, false if edit.
   * @param oRowContact         If bCreate is false and editing this contact, pass the contact
   *                            here, null to create a new one.
   */
  public static void Run ( Context oContext, Boolean bCreate, RowContact oRowContact ) {
    Intent oIntent = new Intent( oContext, Activity_AddContact.class );
    ActivityParms oParms = ActivityUtil.AddParms( oIntent );
    // OnCreate reads these two parms back in this same order, so any new parm must be added after
    // them and read after them.
    oParms.AddParm( bCreate );
    oParms.AddParm( oRowContact );
    oContext.startActivity( oIntent );
  }

  /**
   * Create an instance of the add contact activity.
   */
  public Activity_AddContact () {
    super( "Activity_AddContact" );
  }
  /**
   * Respond to the onCreate.
   */
  @Override
  public void OnCreate ( Bundle savedInstanceState ) {

    // Setup the view.
    setContentView( R.layout.add_contact );

    // Get the parms.
    ActivityParms oParms = ActivityUtil.GetParms( getIntent() );
    // Parms come back in the order Run added them: first the create flag, then the contact, which
    // is null when creating.
    AtomicBoolean bCreate = new AtomicBoolean( (Boolean)oParms.GetParm() );
    RowContact oRowContact = (RowContact)oParms.GetParm();

    // Short-cuts to updates.
    final EditText oEditTextFriendConnectCode = (EditText)findViewById( R.id.AddContact_EditText_FriendConnectCode );
    TextView oTextViewFriendConnectCode = (TextView)findViewById( R.id.AddContact_TextView_ShowFriendConnectCode );
    final EditText oEditTextFriendName = (EditText)findViewById( R.id.AddContact_EditText_FriendName );
    final EditText oEditTextFriendPassword = (EditText)findViewById( R.id.AddContact_EditText_FriendPassword );

    // Get the text, and help text from the resource file.
    int iResDisplayName = R.string.ADD_CONTACT_FRIEND_CREATE_DISPLAY_NAME;
    int iResDisplayNameHelp = R.string.ADD_CONTACT_FRIEND_CREATE_DISPLAY_NAME_HELP;
    int iResPasswordL1 = R.string.ADD_CONTACT_FRIEND_CREATE_ENTER_PASSWORD_L1;
    int iResPasswordHelp = R.string.ADD_CONTACT_FRIEND_CREATE_ENTER_PASSWORD_HELP;
    int iResButtonAddToContact = R.string.ADD_CONTACT_BUTTON_FRIEND_CREATE_ADD_TO_CONTACTS;
    int iResConnectCodeHelp;
    int iResConnectCode;
    if ( bCreate.get() ) {
      setTitle( Const.ResourceString(R.string.ADD_CONTACT_FRIEND_CREATE_MENU_NAME) );
      iResConnectCodeHelp = R.string.ADD_CONTACT_FRIEND_CREATE_CONNECT_CODE_HELP;
      iResConnectCode = R.string.ADD_CONTACT_FRIEND_CREATE_CONNECT_CODE;
    } else {
      setTitle( Const.ResourceString(R.string.ADD_CONTACT_FRIEND_EDIT_MENU_NAME) );
      // No connect-code help is shown when editing.
      iResConnectCodeHelp  = 0;
      iResConnectCode = R.string.ADD_CONTACT_FRIEND_EDIT_CONNECT_CODE;
    }
    int iResDeleteFriend = R.string.ADD_CONTACT_DELETE_FRIEND;

    // Get the strings.
    final String sFriendConnectCode = Const.ResourceString( iResConnectCode );
    final String sFriendConnectCodeHelp = Const.ResourceString( iResConnectCodeHelp );
    String sFriendDisplayName = Const.ResourceString( iResDisplayName );
    String sFriendDisplayNameHelp = Const.ResourceString( iResDisplayNameHelp );
    String sEnterPassword = Const.ResourceString( iResPasswordL1 );
    String sPasswordHelp = Const.ResourceString( iResPasswordHelp );
    String sDeleteFriend = Const.ResourceString( iResDeleteFriend );

    // Set the help text for the controls.
    TextView oTVFriendConnectCode = (TextView)findViewById( R.id.AddContact_TextView_FriendConnectCode );
    Util_Help.SetupHelpTitle( Activity_AddContact.this,
                              oTVFriendConnectCode,
                              sFriendConnectCode,
                              sFriendConnectCodeHelp );
    TextView oTVFriendName = (TextView)findViewById( R.id.AddContact_TextView_FriendName );
    Util_Help.SetupHelpTitle( Activity_AddContact.this,
                              oTVFriendName,
                              sFriendDisplayName,
                              sFriendDisplayNameHelp );
    TextView oTVPassword = (TextView)findViewById( R.id.AddContact_TextView_FriendPassword );
    Util_Help.SetupHelpTitle( Activity_AddContact.this,
                              oTVPassword,
                              sEnterPassword,
                              sPasswordHelp );

    // If passed a contact, initialize with their information.
    if ( oRowContact != null ) {
      // The code field is hidden but still filled, because the add and delete handlers read the
      // contact code from this EditText, not from oRowContact.
      oEditTextFriendConnectCode.setVisibility( View.GONE );
      oEditTextFriendConnectCode.setText( oRowContact.sContactCode );
      // The read-only text view shows the code when a contact is passed in; otherwise it is hidden
      // and the EditText is used.
      oTextViewFriendConnectCode.setText( oRowContact.sContactCode );
      oEditTextFriendName.setText( oRowContact.sDisplayName );
      oEditTextFriendPassword.setText( oRowContact.sPassword );
    } else {
      oTextViewFriendConnectCode.setVisibility( View.GONE );
    }

    // Setup the looking through your own list -- don't allow to do this if editing.
    final Button oBtnLookInDeviceContact = (Button)findViewById( R.id.AddContact_Button_LookupByDeviceContact );
    if ( oRowContact != null ) {
      // Picking a device contact would overwrite the connect code, so the lookup is offered only
      // when no contact was passed in.
      oBtnLookInDeviceContact.setVisibility( View.GONE );
    }
    oBtnLookInDeviceContact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {

        // Wait for the device contacts, then let the user pick one.
        Dialog_WaitForContactsLoaded.Run( Activity_AddContact.this
                                        , "Wait for contacts"
                                        , new LoadContacts.LoadContacts_Actions() {
            @Override
            public void LoadContacts_Loaded ( ContactEmailList oContactEmailList ) {
              Activity_LookupDeviceContact.Run( Activity_AddContact.this, oContactEmailList, new LookupDeviceContact_Actions() {
                @Override
                public void LookupDeviceContact_ContactFound (
                                String sDisplayName
                              , String sContactCode
                              ) {
                  // This only fills the fields; the user still has to press the add button to
                  // save.
                  oEditTextFriendConnectCode.setText( sContactCode );
                  oEditTextFriendName.setText( sDisplayName );
                } // ContactFound().
              });
            } // LoadContacts_Loaded()
        });
      } // onClick()
    });

    // This button adds user to your contact list.
    Button oBtnAddToContacts = (Button)findViewById( R.id.AddContact_Button_AddToContacts );
    // The button label comes from a resource id.
    oBtnAddToContacts.setText( iResButtonAddToContact );
    oBtnAddToContacts.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        // Get the connect code, name and password.
        String sContactCode = oEditTextFriendConnectCode.getEditableText().toString();
        String sDisplayName = oEditTextFriendName.getEditableText().toString();
        String sFriendPass = oEditTextFriendPassword.getEditableText().toString();

        // Make sure the connect code is entered.
        if ( sContactCode.equals("") ) {
          ToastMsg.Toast( Activity_AddContact.this
                        , Const.ResourceString(R.string.ADD_CONTACT_ERROR_CONNECT_ID_EMPTY)
                        , R.drawable.talk_to_me_toast );
        } else if ( AzureChars.Allowed( Activity_AddContact.this, sContactCode, R.string.WORD_CONTACT_CODE ) ) {

          // Use the connect code for the display name if they didn't enter it.
          if ( sDisplayName.equals("") ) {
            // A blank name falls back to the connect code, so a contact never has an empty display
            // name.
            sDisplayName = sContactCode;
          }

          // See if this person is already in our contacts.
          RowContact oRowContact = ContactList.FindContactByContactCode( sContactCode );
          if ( oRowContact != null ) {
            // The user is already in our contact list, just update name and password.
            oRowContact.sDisplayName = sDisplayName;
            // sFromName is kept equal to the display name, matching the two display-name arguments
            // a new RowContact gets below.
            oRowContact.sFromName = sDisplayName;
            oRowContact.sPassword = sFriendPass;
          } else {
            // Save this as a new contact.
            oRowContact = new RowContact( sContactCode
                                        , ""
                                        , sDisplayName
                                        , sDisplayName
                                        , sFriendPass
                                        , ""
                                        , 0L
                                        , 0
                                  , 0
                                  , 0
                                        , false
                                        , false
                                        , false
                                        , ""
                                        , false
                                  , false );
          }

          // Close the keyboard.
          Util_Controls.SoftKeyboardClose( Activity_AddContact.this );

          // Add this new connection.
          Dialog_Cmd.AddNewConnection( Activity_AddContact.this, oRowContact );
        }
      }
    });

    // Only allow deleting when editing a contact that isn't me.
    final LinearLayout oLLDelete = (LinearLayout)findViewById( R.id.AddContact_LinearLayout_Delete );
    final CheckBox oLLDeleteConfirm = (CheckBox)findViewById( R.id.AddContact_CheckBox_DeleteConfirm );
    final Button oBtnDeleteContact = (Button)findViewById( R.id.AddContact_Button_DeleteContact );
    // Edit mode needs a contact: when bCreate is false, oRowContact is dereferenced here, so Run
    // must pass a non-null row.
    if ( bCreate.get() || oRowContact.bMe ) {
      oLLDelete.setVisibility( View.GONE );
    }

    // Set the delete button text.
    oBtnDeleteContact.setText( sDeleteFriend );

    // Setup the delete button.
    oBtnDeleteContact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        // Make sure it is confirmed.
        if ( !oLLDeleteConfirm.isChecked() ) {
          ToastMsg.Toast( Activity_AddContact.this
                        , Const.ResourceString(R.string.ADD_CONTACT_DELETE_NOT_CONFIRMED)
                        , R.drawable.talk_to_me_toast );
        } else {
          // Get the connect code, and delete from the table.
          String sContactConnectCode = oEditTextFriendConnectCode.getEditableText().toString();
          RowContact oRowContact = ContactList.FindContactByContactCode( sContactConnectCode );
          // Messages are removed by contact id before the contact row itself, while the id still
          // names a row.
          MsgList.DeleteByContactID( oRowContact._id );
          ContactList.DeleteRow( oRowContact._id );

          // Now, flip us back to the contacts command tab.
          Util_Controls.SoftKeyboardClose ( Activity_AddContact.this, oEditTextFriendConnectCode);
          // The contacts tab is reloaded so the deleted contact no longer shows there.
          TabActivity_TalkToMe.Reload();

          // Delete this connection.
          ThreadUtil_RemoveConnection.Run( oRowContact.sContactCode );

          // Don't need to see myself anymore.
          Activity_AddContact.this.finish();

        } // if we can delete.
      } // onClick().
    });

  } // OnCreate()

  /**
   * Response to on pause -- override but ignore.
   */
  @Override
  public void OnPause () { }

} // class Activity_AddContact.
