/*
 * Uploads a picture as a chat message: in the background it decodes the image at reduced size,
 * writes a JPEG copy at quality 20, and POSTs that copy as multipart form data to an upload URL
 * read from AccountStore. Back on the main thread, a reply that passes the "<img" check is sent as
 * the message body through ChatSender, the send is recorded in the session and message stores, and
 * a MESSAGE_RECEIVED broadcast with isSend true carries the local image path. chatType chooses the
 * route: "visitor" goes through the workgroup, "roster" is a direct message, and "groupchat" goes
 * to a room. Any other outcome shows a failure notification.
 */
package com.zaltetro.lib.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUploadTask extends AsyncTask<String, Integer, String>{
	
	final Marker owner;
	private String workgroupJid;
	private String mucJid;
	private String userJid;
	private String nickname;
	private String resource;
    private String chatType;
    private Context context;
    
    /**
     * Set in doInBackground and read later: localPath is the original image that gets stored and
     * broadcast, and smallPath is the compressed copy that gets uploaded.
     */
    private String localPath;
    private String smallPath;
    
	/*公众号客服消息*/
	public ImageUploadTask(Marker owner, String workgroupJid, String userJid,
            String nickname, String resource, String chatType, Context context) {
		// Used with "visitor" and "roster", which read userJid, nickname and resource; mucJid
		// stays null.
		super();
		this.owner = owner;
		this.workgroupJid = workgroupJid;
		this.userJid = userJid;
		this.nickname = nickname;
		this.resource = resource;
		this.chatType = chatType;
		this.context = context;
	}

	/*群聊消息*/
	public ImageUploadTask(Marker owner, String mucJid, String chatType, Context context) {
		// Used with "groupchat"; userJid, nickname, resource and workgroupJid stay null.
		super();
		this.owner = owner;
		this.mucJid = mucJid;
		this.chatType = chatType;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... strings) {
        // Only the first argument is read, so execute must be passed the local image path.
        String localPath = strings[0];
        
        this.localPath = localPath;

        File newfile = new File(localPath);
        
        // The copy is named after the original with a "small_" prefix, e.g. "/a/pic.jpg" gives
        // MediaPathUtil.getPicturePath("small_pic.jpg").
        this.smallPath = MediaPathUtil.getPicturePath("small_" + newfile.getName());
        
        try {
            // A file that decodes to no bitmap is reported as a failed upload.
            Bitmap small = SampledBitmapDecoder.decodeSampledBitmap(localPath);
            if (small == null) return "";
            FileOutputStream fos = new FileOutputStream(new File(smallPath));
            // Quality 20 of 100 keeps the upload small.
            small.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        String result = "";
        
        try
        {
	        // When the account holds no "imageUploadUrl" value, the built-in default address is
	        // used.
	        String serverUrl = AccountStore.getInstance(context).getString("imageUploadUrl", "https://www.helpdesk.example/uploadoss/uploadAndroidImage.php");
	        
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
	        
	        
	
	        // Multipart framing: the part opens with "--" plus the boundary and CRLF, and the body
	        // ends with "--" plus the boundary plus "--" and CRLF. The boundary declared in
	        // Content-Type must match these exactly.
	        String BOUNDARY = "******";
	        String CRLF = "\r\n";
	        String PREFIX = "--", LINEND = CRLF;
	        String MULTIPART_FROM_DATA = "multipart/form-data";  
	        
	        httpURLConnection.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
	
	        
	        DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
	        
	        dos.writeBytes(PREFIX + BOUNDARY + LINEND);
	        
	        // The form's filename comes from the original path (text after the last '/', e.g.
	        // "pic.jpg"), while the bytes come from smallPath.
	        String fileName = localPath.substring(localPath.lastIndexOf("/") + 1);
	        
	        dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + fileName + "\"" + LINEND);
            
	        // The empty line ends the part headers; the file bytes follow straight after.
	        dos.writeBytes(LINEND);
	        
	        FileInputStream fis = new FileInputStream(smallPath);
	        
	        // Copies in 8 KiB reads until read returns -1 at end of file.
	        byte[] buffer = new byte[8192]; // 8k
	        int count = 0;
	        // 读取文件
	        while ((count = fis.read(buffer)) != -1) {
	            dos.write(buffer, 0, count);
	        }
	        
	        fis.close();
	
	        // This CRLF ends the file content before the closing delimiter.
	        dos.writeBytes(LINEND);
	        dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);
	        
	        dos.flush();
	        
	        // Reading the response sends the request and waits for the reply. An error status
	        // makes getInputStream throw, so result stays "".
	        InputStream is = httpURLConnection.getInputStream();

	        InputStreamReader isr = new InputStreamReader(is, "utf-8");
	        
	        BufferedReader br = new BufferedReader(isr);
	        
	        // Only the first line of the reply is kept; an empty body gives null, which
	        // onPostExecute treats as failure.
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
		// Runs on the main thread with doInBackground's return value.
		if(result != null)
		{
			LogUtil.debugLog(result + " length:" + result.trim().length());
		}
		
		// Success means a non-empty reply whose text from the second character on starts with
		// "<img". For example, a reply made of one leading space followed by <img src=...> passes,
		// and its trimmed form is what gets sent. Null or "" shows the failure notification.
		if(result != null && !result.isEmpty() && result.substring(1).startsWith("<img"))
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
        		// The room address is used as stored in mucJid.
        		ChatSender.sendMucMessage(mucJid, result.trim(), context);
        	}

             // One-to-one sends are stored under the bare userJid, and room sends under mucJid;
             // both record the original localPath, not the uploaded copy.
             if(chatType.equals("visitor") || chatType.equals("roster"))
             {
            	ChatSessionManager.getInstance(context).save(userJid, nickname, resource, "图片", chatType);
          		 
            	MessageStore.getInstance(context).saveMessage(userJid, localPath, 1);
             }
             else if(chatType.equals("groupchat"))
             {
            	 // The room address serves as both id and name, with resource fixed to "android".
            	 ChatSessionManager.getInstance(context).save(mucJid, mucJid, "android", "图片", chatType);
            	 
            	 RoomMessageStore.getInstance(context).saveMessage(mucJid, mucJid, localPath, 1);
             }
             
         	// The broadcast fires for any chatType once the reply passes, even one matching none
         	// of the routes above, in which case nothing is sent or stored. "other" is added only
         	// for one-to-one chats.
         	Intent intent = new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");
			intent.putExtra("body", localPath);
			intent.putExtra("from", AccountStore.getInstance(context).getLogin());
			
			if(chatType.equals("visitor") || chatType.equals("roster"))
			{
				intent.putExtra("other", userJid + ChatSender.domainSuffix);
			}
			
			intent.putExtra("type", chatType);
			intent.putExtra("isSend", true);
			    
			context.sendBroadcast(intent);
		}
		else
		{
	         //发送失败
	         MainService.showNotification(context.getString(R.string.zaltetro_notification_send_picture_failed), null, false);         
		}
	}
	
}
