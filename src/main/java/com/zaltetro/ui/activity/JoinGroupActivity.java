/*
 * Asks for a group name. If StringUtils.isEmpty says it is not empty, the name goes to
 * MucManager.joinRoom and the activity closes; otherwise a toast shows and the screen stays open.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetro.gtalkssms.xmpp.MucManager;
import com.zaltetro.util.StringUtils;

public class JoinGroupActivity extends Activity {

	private TextView groupNameEdit;
	
	public void join_group(View view)
	{
		String groupName = groupNameEdit.getText().toString();
		if (StringUtils.isEmpty(groupName))
		{
			Toast.makeText(this, "群组名称不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			MucManager.joinRoom(groupName);
			finish();
		}
	}
	
	public void join_group_back(View view)
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_join_group);
		
		// Must follow setContentView; join_group reads this view's text on each click.
		groupNameEdit = (TextView)findViewById(R.id.join_group_edit);
		
	}
}
