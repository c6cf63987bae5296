/*
 * Uploads a recorded voice clip as a chat message. In the background it renames the file so its
 * name carries the clip length and an ".amr" extension, then POSTs the renamed file as multipart
 * form data to a URL read from AccountStore. Back on the main thread, a reply that passes the
 * "http" check is sent as the message body through ChatSender according to chatType ("visitor",
 * "roster" or "groupchat"). The send is then stored as a voice message with its length and
 * announced in a MESSAGE_RECEIVED broadcast; otherwise a failure notification is shown. The
 * fileName field is overwritten in doInBackground and read in onPostExecute, so the constructor's
 * value is replaced once the task has run.
 */
package com.zaltetro.lib.media;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.RoomMessageStore;
import com.zaltetro.db.MessageStore;
import com.zaltetro.gtalkssms.xmpp.MucManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.ui.activity.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoiceUploadTask extends AsyncTask<String, Integer, String>{
	
	final Marker owner;
	private String workgroupJid;
	private String mucJid;
	private String userJid;
	private String nickname;
	private String resource;
	private String voiceLength;
    private String chatType;
    private Context context;
    /**
     * Whatever the constructor puts here is replaced by the renamed file's name in doInBackground,
     * and that new name is the one onPostExecute uses to build the stored path.
     */
    private String fileName;

	/*公众号客服消息*/
	public VoiceUploadTask(Marker owner, String workgroupJid, String userJid,
            String nickname, String resource, String voiceLength, String fileName, String chatType, Context context) {
		// Used with "visitor" and "roster"; mucJid stays null.
		super();
		this.owner = owner;
		this.workgroupJid = workgroupJid;
		this.userJid = userJid;
		this.nickname = nickname;
		this.resource = resource;
		this.chatType = chatType;
		this.voiceLength = voiceLength;
		this.fileName = fileName;
		this.context = context;
	}

	/*群聊消息*/
	public VoiceUploadTask(Marker owner, String mucJid,
            String voiceLength, String fileName, String chatType, Context context) {
		// Used for "groupchat"; userJid, nickname and resource stay null, so chatType must be
		// "groupchat".
		super();
		this.owner = owner;
		this.mucJid = mucJid;
		this.chatType = chatType;
		this.voiceLength = voiceLength;
		this.fileName = fileName;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... strings) {
        // The first argument must be the recorded file's path, and its file name must contain a
        // '.'. These steps sit outside the try, so a name with no dot makes the substring call
        // throw and the task fails.
        String localPath = strings[0];
        File oldFile = new File(localPath);
        
        // Worked example: "/v/rec.amr" with voiceLength "7" gives directory "/v/", filename
        // "rec.amr", baseName "rec", fileName "rec_7.amr" and newPath "/v/rec_7.amr".
        String directory = localPath.substring(0, localPath.lastIndexOf("/")+1);
        
        String filename = localPath.substring(localPath.lastIndexOf("/")+1);
        
        String baseName = filename.substring(0, filename.lastIndexOf("."));
        
        fileName = baseName + "_" + voiceLength + ".amr";
        
        String newPath = directory + fileName;
        
        LogUtil.debugLog(newPath);
        
        File newFile = new File(newPath);
        
        // renameTo's result is ignored. If the rename fails, opening newPath below throws inside
        // the try and result stays "".
        oldFile.renameTo(newFile);
        
        String result = "";
        
        try
        {
	        // When the account holds no "voiceUploadUrl" value, the built-in default address is
	        // used.
	        String serverUrl = AccountStore.getInstance(context).getString("voiceUploadUrl", "https://www.helpdesk.example/uploadoss/uploadAndroidVoice.php");
	        
	        URL url = new URL(serverUrl);
	 
	        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
	        
	        // 缓存的最大尺寸为128k
	        httpURLConnection.setChunkedStreamingMode(128 * 1024);
	 
	        httpURLConnection.setDoInput(true);
	        
	        httpURLConnection.setDoOutput(true);
	        
	        //传输是否使用缓存
	        httpURLConnection.setUseCaches(false);
	
	        // 设置为POST情
	        
	        httpURLConnection.setRequestMethod("POST");
	        
	        // 设置请求头参数
	        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
	        httpURLConnection.setRequestProperty("Charset", "UTF-8");
	        
	        
	
	        // The same multipart framing as the image upload; the boundary in this header must
	        // match the delimiters written to the body.
	        String BOUNDARY = "******";
	        String CRLF = "\r\n";
	        String PREFIX = "--", LINEND = CRLF;
	        String MULTIPART_FROM_DATA = "multipart/form-data";  
	        
	        httpURLConnection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
	
	        
	        DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
	        
	        dos.writeBytes(PREFIX + BOUNDARY + LINEND);
	        
	        // This local variable shadows the field but holds the same value, the renamed file
	        // name.
	        String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
	        
	        dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName + "\"" + LINEND);
            
	        dos.writeBytes(LINEND);
	        
	        // The renamed file is sent as it is, with no re-encoding.
	        FileInputStream fis = new FileInputStream(newPath);
	        
	        byte[] buffer = new byte[8192]; // 8k
	        int count = 0;
	        // 读取文件
	        while ((count = fis.read(buffer)) != -1) {
	            dos.write(buffer, 0, count);
	        }
	        
	        fis.close();
	
	        dos.writeBytes(LINEND);
	        dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);
	        
	        dos.flush();
	        
	        // Waits for the reply and keeps only its first line; an error status throws and leaves
	        // result as "".
	        InputStream is = httpURLConnection.getInputStream();

	        InputStreamReader isr = new InputStreamReader(is, "utf-8");
	        
	        BufferedReader br = new BufferedReader(isr);
	        
	        result = br.readLine();
	        
	        dos.close();
	        
	        is.close();        
        }
        catch (Exception e) {  
            e.printStackTrace(); 
        }
		
		return result;
	} 
	
	
	@Override
	protected void onPostExecute(String result) {
		if(result != null)
		{
			LogUtil.debugLog(result);
		}
		
		// Success means a non-empty reply whose text from the second character on starts with
		// "http". The trimmed reply is sent as the message, e.g. one leading character followed by
		// a URL.
		if(result != null && !result.isEmpty() && result.substring(1).startsWith("http"))
         {
        	if(chatType.equals("visitor"))
        	{
        		ChatSender.sendWorkgroupMessage(workgroupJid, userJid + ChatSender.domainSuffix + "/" + resource, result.trim(), context);
        	}
        	else if(chatType.equals("roster"))
        	{
        		// a room member (private chat) has the full room address already
        		ChatSender.sendMessageTo(result.trim(), MucManager.isMucJid(userJid) ? userJid : userJid + ChatSender.domainSuffix, "workgroupchat", context);
        	}
        	else if(chatType.equals("groupchat"))
        	{
        		ChatSender.sendMucMessage(mucJid, result.trim(), context);
        	}
			
             if(chatType.equals("visitor") || chatType.equals("roster"))
             {
            	ChatSessionManager.getInstance(context).save(userJid, nickname, resource, "语音", chatType);
          		 
            	// The stored path is built from the renamed file name through MediaPathUtil,
            	// together with the clip length.
            	MessageStore.getInstance(context).saveVoiceMessage(userJid, MediaPathUtil.getVoicePath(fileName), voiceLength, 1);
             }
             else if(chatType.equals("groupchat"))
             {
            	 // The room address serves as both id and name, with resource fixed to "android".
            	 ChatSessionManager.getInstance(context).save(mucJid, mucJid, "android", "语音", chatType);
            	 
            	 RoomMessageStore.getInstance(context).saveVoiceMessage(mucJid, mucJid, MediaPathUtil.getVoicePath(fileName), voiceLength, 1);
             }
             
         	// Fires for any chatType once the reply passes. It carries the same path as the stores
         	// plus "voicelength"; "other" is set only for one-to-one chats.
         	Intent intent = new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");
			intent.putExtra("body", MediaPathUtil.getVoicePath(fileName));
			intent.putExtra("from", AccountStore.getInstance(context).getLogin());
			
			if(chatType.equals("visitor") || chatType.equals("roster"))
			{
				intent.putExtra("other", userJid + ChatSender.domainSuffix);
			}
			
			intent.putExtra("type", chatType);
			intent.putExtra("isSend", true);
			intent.putExtra("voicelength", voiceLength);
			    
			context.sendBroadcast(intent);

		}
		else
		{
	         //发送失败
	         MainService.showNotification(context.getString(R.string.zaltetro_notification_send_voice_failed), null, false);         
		}
	}
	
}
