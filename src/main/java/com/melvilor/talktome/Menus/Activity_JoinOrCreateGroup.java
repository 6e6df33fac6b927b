/*
 * Offers a choice between joining an existing group and creating a new one. Each button closes
 * this chooser and opens Activity_AddGroup with a flag that is true for join and false for create.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvilor.talktome.R;
import com.bellara.Util.ActivityUtil;

public class Activity_JoinOrCreateGroup extends ActivityUtil
{
	public static void Run( Context oContext )
	{
		Intent oIntent = new Intent( oContext, Activity_JoinOrCreateGroup.class );
		oContext.startActivity( oIntent );
	}

	public Activity_JoinOrCreateGroup()
	{
		super("Activity_JoinOrCreateGroup");
	}

	public void OnCreate( Bundle savedInstanceState )
	{
		setContentView(R.layout.join_or_create_group);

		Button oBtnJoinGroup = (Button) findViewById(R.id.JoinOrCreateGroup_Button_JoinGroup);
		oBtnJoinGroup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Finishing before launching keeps this chooser off the back stack, so Back from
				// the group screen skips it.
				finish();
				// The true flag selects joining; the create button below passes false.
				Activity_AddGroup.Run(Activity_JoinOrCreateGroup.this, true, null);
			}
		});

		Button oBtnCreateGroup = (Button) findViewById(R.id.JoinOrCreateGroup_Button_CreateGroup);
		oBtnCreateGroup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				Activity_AddGroup.Run(Activity_JoinOrCreateGroup.this, false, null);
			}
		});
	}
}
