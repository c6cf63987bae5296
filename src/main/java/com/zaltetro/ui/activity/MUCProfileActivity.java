/*
 * Profile screen for a group chat whose name comes in the "chatName" extra and is shown as the
 * group id. onCreate binds the views and wires the back, clear-records and quit-group buttons to
 * onClick. It then starts a RoomInfoLoader that is given a RoomInfoHandler built with this
 * activity. Clearing records and leaving the room each ask for confirmation first. In both
 * dialogs, OK is handled by a listener object built with this activity, and Cancel only dismisses.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MUCProfileActivity extends Activity implements View.OnClickListener{
	/**
	 * The button names differ from their use: makeBlackButton clears the chat records and
	 * addFriendButton leaves the group, as onClick shows.
	 */
	private Button backButton,makeBlackButton, addFriendButton;
	String chatName;
	private TextView groupIdView;
	/**
	 * These views are package-private, so other classes in this package can set them; this class
	 * itself only sets groupIdView.
	 */
	TextView descriptionView;
	TextView subjectView;
	TextView occupantsView;
	
	private void loadGroupInfo() {
		// The handler and loader are created fresh on each call. loadGroupInfo runs once, at the
		// end of onCreate, after every view field has been assigned.
		RoomInfoHandler loadRoomInfoHandler = new RoomInfoHandler(this);
		RoomInfoLoader roomInfoLoader = new RoomInfoLoader(this, loadRoomInfoHandler);
		roomInfoLoader.start();
	}
	
	public void showClearRecordsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MUCProfileActivity.this);
        builder.setMessage("确定要清空聊天记录？");
        
        builder.setPositiveButton("确定", new ClearRecordsDialogListener(this));
        
        builder.setNegativeButton("取消", null);
        builder.create().show();
	}
	
	public void showQuitGroupDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MUCProfileActivity.this);
        // String concatenation prints a missing chatName extra as "null" inside the message.
        builder.setMessage("确定要退出"+chatName+"群？");
        
        builder.setPositiveButton("确定", new LeaveRoomDialogListener(this));
        
        builder.setNegativeButton("取消", null);
        builder.create().show();
	}
	
	/**
	 * Goes back to the chat list (MainActivity), closing the room screens above it.
	 */
	public void returnToChat() {
		 // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity is reused and receives this
		 // intent, including the chatName extra, instead of a new instance being created.
		 Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 intent.putExtra("chatName", chatName);
		 this.startActivity(intent);
		 finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Ids not listed match no case and are ignored.
		switch(viewId){
		case R.id.add_friends_reback_btn:
			finish();
			break;
		case R.id.make_it_black:
			showClearRecordsDialog();//清空聊天记录
			break;
		case R.id.make_a_friend://退出群
			showQuitGroupDialog();
			break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muc_profile);
        
        chatName = this.getIntent().getStringExtra("chatName");
        groupIdView = (TextView)this.findViewById(R.id.group_id_detail);
        groupIdView.setText(chatName);
        
        descriptionView = (TextView)this.findViewById(R.id.group_description_detail);
        subjectView = (TextView)this.findViewById(R.id.group_subject_detail);
        occupantsView = (TextView)this.findViewById(R.id.group_occupants_detail);
        
        backButton = (Button) this.findViewById(R.id.add_friends_reback_btn);
        backButton.setOnClickListener(this);
        
        makeBlackButton = (Button) this.findViewById(R.id.make_it_black);
        makeBlackButton.setOnClickListener(this);
        
        addFriendButton = (Button) this.findViewById(R.id.make_a_friend);
        addFriendButton.setOnClickListener(this);
        
        loadGroupInfo();
	}
}
