/*
 * Shows one form for three modes: joining a group, creating one, or editing an existing group
 * contact when a RowContact is passed in. Run packs the join flag and the row into ActivityParms,
 * and OnCreate reads them back in that same order to set the mode flags. GetRes then picks a
 * string resource per mode for titles, headers, hints and the button. On submit, the handler
 * gathers the fields, checks them, and calls Dialog_Cmd.JoinGroup or CreateGroup depending on
 * whether an admin password was typed. In edit mode a confirmed delete removes the group's
 * messages and contact row.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilor.talktome.Audio.ThreadUtil_WaitForMessages;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.FormatText.LLBuildDisplayStr;
import com.melvilor.talktome.FormatText.OneFormattedPiece;
import com.melvilor.talktome.FormatText.TextAttr;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.AzureChars;
import com.melvilor.talktome.Util.Dialog_Bubble;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;
import com.bellara.Util.ToastMsg;
import com.bellara.Util.Util_Controls;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Activity_AddGroup extends ActivityUtil {

    /**
     * Text size passed to every formatted header piece built here, including the help markers
     * added by AddHelp.
     */
    private final int iSize = 14;
    /**
     * Contact being edited, or null when joining or creating; its presence alone switches the form
     * into edit mode.
     */
    private RowContact oRowContact;
    /**
     * Mode flags, all set in OnCreate before GetRes or any listener reads them; in edit mode bJoin
     * and bCreate are both forced false, so at most one of the three is true.
     */
    private AtomicBoolean bJoin;
    private AtomicBoolean bCreate;
    private AtomicBoolean bEdit;
    /**
     * True when creating, or when editing a row whose bAdmin is set; controls the edit title, the
     * GetRes fallback and the post-only checkbox.
     */
    private AtomicBoolean bAdmin;

    private final int iResHelp = R.string.ADD_CONTACT_HELP;

    public Activity_AddGroup() { super("Activity_AddGroup"); }

    /**
     * Parameters are added as join flag, then row, and OnCreate pulls them back positionally, so
     * both sides must keep this order; pass a null row to join or create.
     */
    public static void Run(Context oContext, Boolean bJoin, RowContact oRowContact) {
        Intent oIntent = new Intent(oContext, Activity_AddGroup.class);
        ActivityParms oParms = AddParms(oIntent);
        oParms.AddParm(bJoin);
        oParms.AddParm(oRowContact);
        oContext.startActivity(oIntent);
    }

    /**
     * Chooses among three resources by mode. Not editing: join gives iJoinRes, otherwise
     * iCreateRes. Editing: a nonzero iEditRes wins; with zero, a non-admin gets iJoinRes and an
     * admin falls through to iCreateRes. For example, GetRes(J, C, 0) while an admin edits returns
     * C.
     */
    private int GetRes(int iJoinRes, int iCreateRes, int iEditRes) {
        int iRet = iCreateRes;
        if (bEdit.get())
            if (iEditRes != 0)
                iRet = iEditRes;
            else
            if (!bAdmin.get())
                iRet = iJoinRes;
            else {
            }
        else
        if (bJoin.get())
            iRet = iJoinRes;
        return iRet;
    }

    /**
     * Appends a " (help)" marker to the header pieces only when a help resource is given, then
     * renders the pieces into the header. The marker text is always ADD_CONTACT_HELP, while a tap
     * shows the given resource in a bubble.
     */
    private void AddHelp(final TextView oTVHeader, LinkedList<TextAttr> oaText, final int iResConnectCodeHelp) {
        if (iResConnectCodeHelp != 0) {
            oaText.add(new OneFormattedPiece(" (").Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
            oaText.add(new OneFormattedPiece(Const.ResourceString(R.string.ADD_CONTACT_HELP)).Underline(true).Size(iSize).Color(Color.RED));
            oaText.add(new OneFormattedPiece(")").Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
        }
        oTVHeader.setText(new LLBuildDisplayStr(oaText).Build());
        // The listener is attached even when there is no help, but then a tap does nothing.
        oTVHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iResConnectCodeHelp != 0)
                    new Dialog_Bubble(Activity_AddGroup.this, oTVHeader, Const.ResourceString(iResConnectCodeHelp));
            }
        });

    }

    @Override
    public void OnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.add_group);

        ActivityParms oParms = GetParms(getIntent());

        // GetParm is read in the order Run added the values: first the join flag, then the row.
        bJoin = new AtomicBoolean((Boolean) oParms.GetParm());
        oRowContact = (RowContact) oParms.GetParm();
        bCreate = new AtomicBoolean(!bJoin.get());
        bEdit = new AtomicBoolean(oRowContact != null);
        // Edit mode overrides the join/create choice so GetRes takes its edit branch.
        if (bEdit.get()) {
            bJoin.set(false);
            bCreate.set(false);
        }
        bAdmin = new AtomicBoolean((oRowContact != null && oRowContact.bAdmin) || bCreate.get());

        setTitle(GetRes(R.string.ADD_GROUP_JOIN_MENU_NAME, R.string.ADD_GROUP_CREATE_MENU_NAME,
                bAdmin.get() ? R.string.ADD_GROUP_EDIT_MENU_NAME_ADMIN : R.string.ADD_GROUP_EDIT_MENU_NAME_USER
        ));

        final EditText oEditTextFriendConnectCode = (EditText) findViewById(R.id.AddGroup_EditText_ConnectCode);
        TextView oTextViewFriendConnectCode = (TextView) findViewById(R.id.AddGroup_TextView_ConnectCode);
        final TextView oTVConnectCodeHeader = (TextView) findViewById(R.id.AddGroup_TextView_ConnectCodeHeader);

        // The help and hint calls below pass 0 for edit, so in edit mode they fall back to the
        // join or create variant by admin status rather than yielding 0.
        int iResConnectCodeHeader = GetRes(R.string.ADD_GROUP_JOIN_ENTER_CONNECT_CODE_HEADER, R.string.ADD_GROUP_CREATE_ENTER_CONNECT_CODE_HEADER,
                R.string.ADD_GROUP_EDIT_ENTER_CONNECT_CODE_HEADER);
        int iResConnectCodeHelp = GetRes(R.string.ADD_GROUP_JOIN_ENTER_CONNECT_CODE_HELP, R.string.ADD_GROUP_CREATE_ENTER_CONNECT_CODE_HELP, 0);
        int iResConnectCodeHint = GetRes(R.string.ADD_GROUP_JOIN_ENTER_CONNECT_CODE_HINT, R.string.ADD_GROUP_CREATE_ENTER_CONNECT_CODE_HINT, 0);

        LinkedList<TextAttr> oaText = new LinkedList<TextAttr>();
        oaText.add(new OneFormattedPiece(Const.ResourceString(iResConnectCodeHeader)).Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
        // In edit mode the help resource from GetRes is not 0, so skipping AddHelp here is what
        // keeps the connect-code header free of the help marker.
        if (!bEdit.get()) {
            AddHelp(oTVConnectCodeHeader, oaText, iResConnectCodeHelp);
        } else {
            oTVConnectCodeHeader.setText(new LLBuildDisplayStr(oaText).Build());
        }

        // A new group gets an editable code field; an existing one shows its code read-only,
        // because the code is the group's identity and is reused unchanged on submit.
        if (!bEdit.get()) {
            oTextViewFriendConnectCode.setVisibility(View.GONE);
            oEditTextFriendConnectCode.setHint(iResConnectCodeHint);
        } else {
            oEditTextFriendConnectCode.setVisibility(View.GONE);
            oTextViewFriendConnectCode.setText(oRowContact.sContactCode);
        }

        final TextView oTVPasswordHeader = (TextView) findViewById(R.id.AddGroup_TextView_PasswordHeader);
        final EditText oETPassword = (EditText) findViewById(R.id.AddGroup_EditText_Password);

        int iResPasswordHeader = GetRes(R.string.ADD_GROUP_JOIN_ENTER_PASSWORD_HEADER, R.string.ADD_GROUP_CREATE_ENTER_PASSWORD_HEADER, 0);
        int iResPasswordHelp = GetRes(R.string.ADD_GROUP_JOIN_ENTER_PASSWORD_HELP, R.string.ADD_GROUP_CREATE_ENTER_PASSWORD_HELP, 0);

        LinkedList<TextAttr> oaText1 = new LinkedList<TextAttr>();
        oaText1.add(new OneFormattedPiece(Const.ResourceString(iResPasswordHeader)).Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
        // Password help is shown in every mode; in edit it is the join or create text, per GetRes.
        AddHelp(oTVPasswordHeader, oaText1, iResPasswordHelp);

        if (bEdit.get()) {
            oETPassword.setText(oRowContact.sPassword);
        }

        final TextView oTVAdminHeader = (TextView) findViewById(R.id.AddGroup_TextView_AdminHeader);
        final ImageView oIVAdminHeader = (ImageView) findViewById(R.id.AddGroup_ImageView_AdminHeader);
        final LinearLayout oLLAdmin = (LinearLayout) findViewById(R.id.AddGroup_LinearLayout_Admin);

        // The admin section starts open for creators and admins and collapsed for other users. The
        // AtomicBoolean lets the shared listener flip state captured from this method.
        final AtomicBoolean bLLAdminOpen = new AtomicBoolean(bCreate.get() || bAdmin.get());
        if (!bLLAdminOpen.get()) {
            oLLAdmin.setVisibility(View.GONE);
        }
        View.OnClickListener oToggleAdminLL = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bLLAdminOpen.set(!bLLAdminOpen.get());
                oLLAdmin.setVisibility(!bLLAdminOpen.get() ? View.GONE : View.VISIBLE);
            }
        };
        oTVAdminHeader.setOnClickListener(oToggleAdminLL);
        oIVAdminHeader.setOnClickListener(oToggleAdminLL);

        final TextView oTVAdminPasswordHeader = (TextView) findViewById(R.id.AddGroup_TextView_AdminPasswordHeader);
        final EditText oEDAdminPassword = (EditText) findViewById(R.id.AddGroup_EditText_AdminPassword);
        final CheckBox oCkAdminPostOnly = (CheckBox) findViewById(R.id.AddGroup_CheckBox_AdminPostOnly);

        int iResAdminPasswordHeader = GetRes(R.string.ADD_GROUP_JOIN_ADMIN_PASSWORD_HEADER, R.string.ADD_GROUP_CREATE_ADMIN_PASSWORD_HEADER, 0);
        int iResAdminPasswordHelp = GetRes(R.string.ADD_GROUP_JOIN_ADMIN_PASSWORD_HELP, R.string.ADD_GROUP_CREATE_ADMIN_PASSWORD_HELP, 0);
        // Editing always uses the join hint for the admin password, whatever the admin status.
        int iResAdminPasswordHint = GetRes(R.string.ADD_GROUP_JOIN_ADMIN_PASSWORD_HINT, R.string.ADD_GROUP_CREATE_ADMIN_PASSWORD_HINT, R.string.ADD_GROUP_JOIN_ADMIN_PASSWORD_HINT);

        LinkedList<TextAttr> oaText2 = new LinkedList<TextAttr>();
        oaText2.add(new OneFormattedPiece(Const.ResourceString(iResAdminPasswordHeader)).Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
        AddHelp(oTVAdminPasswordHeader, oaText2, iResAdminPasswordHelp);

        oEDAdminPassword.setHint(iResAdminPasswordHint);
        // Prefills the stored admin password and post-only setting so that submitting an edit
        // resends the current values unless they are changed.
        if (bEdit.get()) {
            oEDAdminPassword.setText(oRowContact.sAdminPassword);
            oCkAdminPostOnly.setChecked(oRowContact.bAdminOnlyAllowedToPost);
        } else
        if (bJoin.get()) {
        }

        // Non-admins never see the post-only option, but its checked state is still read on
        // submit.
        if (!bAdmin.get()) {
            oCkAdminPostOnly.setVisibility(View.GONE);
        }

        final TextView oTVAdvancedHeader = (TextView) findViewById(R.id.AddGroup_TextView_AdvancedHeader);
        final ImageView oIVAdvancedHeader = (ImageView) findViewById(R.id.AddGroup_ImageView_AdvancedHeader);
        final LinearLayout oLLAdvanced = (LinearLayout) findViewById(R.id.AddGroup_LinearLayout_AdvancedOptions);

        // Advanced options always start collapsed; the same header-and-icon toggle pattern as the
        // admin section opens them.
        final AtomicBoolean bLLAdvancedOpen = new AtomicBoolean(false);
        if (!bLLAdvancedOpen.get()) {
            oLLAdvanced.setVisibility(View.GONE);
        }
        View.OnClickListener oToggleAdvancedLL = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bLLAdvancedOpen.set(!bLLAdvancedOpen.get());
                oLLAdvanced.setVisibility(!bLLAdvancedOpen.get() ? View.GONE : View.VISIBLE);
            }
        };
        oTVAdvancedHeader.setOnClickListener(oToggleAdvancedLL);
        oIVAdvancedHeader.setOnClickListener(oToggleAdvancedLL);

        TextView oTVFromNameHeader = (TextView) findViewById(R.id.AddGroup_TextView_FromNameHeader);
        final EditText oETFromName = (EditText) findViewById(R.id.AddGroup_EditText_FromName);

        LinkedList<TextAttr> oaText3 = new LinkedList<TextAttr>();
        oaText3.add(new OneFormattedPiece(Const.ResourceString(R.string.ADD_GROUP_FROM_NAME_HEADER)).Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
        AddHelp(oTVFromNameHeader, oaText3, R.string.ADD_GROUP_FROM_NAME_HEADER_HELP);

        // The from-name field is filled only when the stored name is non-empty, so the field's own
        // hint stays visible otherwise.
        if (bEdit.get() && !oRowContact.sFromName.equals("")) {
            oETFromName.setText(oRowContact.sFromName);
        }

        final TextView oTVDisplayNameHeader = (TextView) findViewById(R.id.AddGroup_TextView_DisplayNameHeader);
        final EditText oETDisplayName = (EditText) findViewById(R.id.AddGroup_EditText_DisplayName);

        LinkedList<TextAttr> oaText4 = new LinkedList<TextAttr>();
        oaText4.add(new OneFormattedPiece(Const.ResourceString(R.string.ADD_GROUP_DISPLAY_NAME_HEADER)).Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
        AddHelp(oTVDisplayNameHeader, oaText4, R.string.ADD_GROUP_DISPLAY_NAME_HEADER_HELP);

        if (bEdit.get())
            oETDisplayName.setText(oRowContact.sDisplayName);

        Button oBtnAddToContacts = (Button) findViewById(R.id.AddGroup_Button_AddToContacts);

        int iResBtnAddToContacts = GetRes(R.string.ADD_GROUP_JOIN_BUTTON_ADD_TO_CONTACTS, R.string.ADD_GROUP_CREATE_BUTTON_ADD_TO_CONTACTS,
                R.string.ADD_GROUP_EDIT_BUTTON_ADD_TO_CONTACTS);
        oBtnAddToContacts.setText(iResBtnAddToContacts);

        // Submit checks in order: empty code, then AzureChars.Allowed, then a missing admin
        // password when creating. Any failure stops here without leaving the screen.
        oBtnAddToContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sConnectCode;
                if (bEdit.get()) {
                    // In edit mode the code comes from the row, because the code field is hidden
                    // then.
                    sConnectCode = oRowContact.sContactCode;
                } else {
                    sConnectCode = oEditTextFriendConnectCode.getEditableText().toString();
                }
                String sPassword = oETPassword.getEditableText().toString();
                String sAdminPass = oEDAdminPassword.getEditableText().toString();
                boolean bCkAdminPost = oCkAdminPostOnly.isChecked();
                String sFromName = oETFromName.getEditableText().toString();

                String sDisplayName = oETDisplayName.getEditableText().toString();

                if (sConnectCode.equals(""))
                    ToastMsg.Toast(Activity_AddGroup.this, Const.ResourceString(R.string.ADD_GROUP_ERROR_CONNECT_CODE_EMPTY), R.drawable.talk_to_me_toast);
                else
                if (!AzureChars.Allowed(Activity_AddGroup.this, sConnectCode, R.string.WORD_CONTACT_CODE))
                    ;
                else {
                    // A blank display name defaults to the connect code, e.g. code "team1" is
                    // shown as "team1".
                    if (sDisplayName.equals(""))
                        sDisplayName = sConnectCode;
                    if (bCreate.get() && sAdminPass.equals(""))
                        ToastMsg.Toast(Activity_AddGroup.this, Const.ResourceString(R.string.ADD_GROUP_ADMIN_PASS_EMPTY), R.drawable.talk_to_me_toast);
                    else {
                        Util_Controls.SoftKeyboardClose(Activity_AddGroup.this);

                        // The branch depends only on whether an admin password was typed, not on
                        // the mode. A joiner who fills it goes through CreateGroup with bAdmin
                        // false; a creator always has one, because of the check above.
                        if (sAdminPass.equals(""))
                            Dialog_Cmd.JoinGroup(Activity_AddGroup.this, sConnectCode, sPassword, sDisplayName, sFromName, true);
                        else
                            Dialog_Cmd.CreateGroup(Activity_AddGroup.this, sConnectCode, sAdminPass, sPassword, sDisplayName, sFromName, true, bAdmin.get(), bCkAdminPost);
                    }
                }
            }

        });

        // Deleting is offered only in edit mode; the confirm checkbox must be ticked before the
        // button acts.
        LinearLayout oLLDelete = (LinearLayout) findViewById(R.id.AddGroup_LinearLayout_Delete);
        if (!bEdit.get()) {
            oLLDelete.setVisibility(View.GONE);
        } else {
            final CheckBox oLLDeleteConfirm = (CheckBox) findViewById(R.id.AddGroup_CheckBox_DeleteConfirm);
            Button oBtnDeleteContact = (Button) findViewById(R.id.AddGroup_Button_DeleteContact);
            TextView oTVDeleteInfo = (TextView) findViewById(R.id.AddGroup_TextView_DeleteInfo);

            oBtnDeleteContact.setText(R.string.ADD_GROUP_EDIT_BUTTON_DELETE_GROUP_CONNECTION);
            oTVDeleteInfo.setText(R.string.ADD_GROUP_EDIT_DELETE_GROUP_CONNECTION_INFO);

            oBtnDeleteContact.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!oLLDeleteConfirm.isChecked())
                        ToastMsg.Toast(Activity_AddGroup.this, Const.ResourceString(R.string.ADD_GROUP_EDIT_DELETE_NOT_CONFIRMED),
                                R.drawable.talk_to_me_toast);
                    else {
                        // Messages are removed by the contact's id before the contact row itself,
                        // so the id is still known when both deletes run.
                        MsgList.DeleteByContactID(oRowContact._id);
                        ContactList.DeleteRow(oRowContact._id);
                        // The poller still lists the group's key, and would re-poll its new
                        // messages at once forever: restart it without the group.
                        ThreadUtil_WaitForMessages.Run(true);
                        // The soft keyboard is closed before the screen finishes.
                        Util_Controls.SoftKeyboardClose(Activity_AddGroup.this, oEditTextFriendConnectCode);
                        Activity_AddGroup.this.finish();
                    }
                }

            });
        }
    }
}
