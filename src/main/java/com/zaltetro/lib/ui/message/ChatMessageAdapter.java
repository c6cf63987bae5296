/*
 * Feeds one-to-one chat messages to a ListView and picks a sent or received row layout by each
 * message's direction. Each message's content string decides how it is drawn: as a remote image, a
 * local image, a voice clip, a fixed system label or emoji text. Click listeners hold this adapter
 * and read its package-visible context, player, voiceAnimator and imageFileCache. A single
 * MediaPlayer serves every row: VoiceClickListener sets voiceAnimator and calls playVoice, and
 * VoicePreparedListener starts playback. VoiceCompletionListener or a second tap on the same row
 * clears voiceAnimator again.
 */
package com.zaltetro.lib.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetro.lib.image.loader.ImageFileCache;
import com.zaltetro.lib.image.loader.ImageLoader;
import com.zaltetro.lib.image.loader.LocalImageCache;
import com.zaltetro.lib.media.BitmapUtil;
import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.lib.media.EmojiUtils;
import com.zaltetro.lib.media.LogUtil;
import com.zaltetro.ui.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息适配器
 */

public class ChatMessageAdapter extends BaseAdapter implements MediaPlayer.OnErrorListener {  
	
	/**
	 * Holds the caller's list itself, not a copy. Every item must be a
	 * com.zaltetro.ui.model.ChatMessage, because the view methods cast it.
	 */
	private List messages; //聊天信息列表
    private LayoutInflater inflater;  //LayoutInflater对象

    /**
     * The click listeners cast this to KFChatActivity, so the adapter must be built with that
     * activity as its context.
     */
    Context context;
    /**
     * Animator of the voice row that is playing, or null when none is. The click, completion and
     * playVoice failure paths all read and reset it.
     */
    VoiceAnimator voiceAnimator;
    /**
     * One player shared by all rows, so starting a clip ends the one before.
     */
    MediaPlayer player;
    
    /**
     * ImageOpenClickListener uses this to find the locally cached file behind an <img message.
     */
    ImageFileCache imageFileCache;
   
    
    /**
     * Creates the player up front with this adapter as its error listener, so playVoice normally
     * just resets and reuses it.
     */
    public ChatMessageAdapter(Context context,ArrayList messages){    	
        this.context = context;
        this.messages = messages;
        
        inflater=LayoutInflater.from(context);
        
        player = new MediaPlayer();  
        player.setOnErrorListener(this);
        
        imageFileCache = new LocalImageCache(context);
    }
    
    /**
     * play voice
     * 
     * @param filePath
     */
    final void playVoice(String filePath){  
        // Any exception, such as a missing file, is printed and stops the voice animator, so the
        // next tap tries again.
        try {  
            if(player==null){  
                player = new MediaPlayer();  
                player.setOnErrorListener(this);  
            }  
            if(player.isPlaying())  
                player.stop();  
            // reset returns the player to idle, the only state in which MediaPlayer accepts
            // setDataSource, whether it was playing, stopped or finished.
            player.reset();  
            player.setDataSource(filePath);  
            player.setOnPreparedListener(new VoicePreparedListener(this));							
            // Returns at once. Playback starts later, when VoicePreparedListener.onPrepared gets
            // the prepared player.
            player.prepareAsync();             
        } catch (Exception e) {  
            e.printStackTrace();
            voiceAnimator.stopAnimation();
            voiceAnimator = null;
        }  

    }  
    

	/**
	 * Logs the codes and resets the player so the next playVoice starts from idle. Returning false
	 * reports the error as unhandled, so MediaPlayer then calls any completion listener set on it.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.debugLog("mediaplayer error what:"+what+" extra:"+extra);
		player.reset();
		
		return false;
	}
	

    public int getCount() {  
        return messages.size(); 
    }  

    public Object getItem(int position) {  
        return messages.get(position);
    }  

    public long getItemId(int position) { 
        return position;  
    }  

    /**
     * Direction 1 gives type 1 (sent row) and anything else gives type 0. With the two types from
     * getViewTypeCount, ListView only hands back a recycled row of the same type, so a reused
     * convertView always has the layout that isSelf expects.
     */
    @Override  
    public int getItemViewType(int position) {  
    	com.zaltetro.ui.model.ChatMessage entity = (com.zaltetro.ui.model.ChatMessage)messages.get(position);  
        return  (entity.getDirection() == 1 ) ? 1 : 0;
    }  

    @Override  
    public int getViewTypeCount() {  
        return 2;  
    }
    

	/**
	 * Builds or reuses a row, resets its widgets, then fills them according to the first matching
	 * content form below, tested in order.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final com.zaltetro.ui.model.ChatMessage entity = (com.zaltetro.ui.model.ChatMessage)messages.get(position);
		boolean isSelf = entity.getDirection() == 1;
		ChatViewHolder vh = null;
		
		// A new row inflates the layout for its direction and caches its child views in a
		// ChatViewHolder kept as the view's tag.
		if(convertView == null)
		{			
			if(isSelf)
            {  
				convertView=inflater.inflate(R.layout.zaltetro_message_toitem,null);  
            }else{
            	convertView=inflater.inflate(R.layout.zaltetro_message_fromitem , null);
            }
			
            vh=new ChatViewHolder();
            vh.timestampView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_timestamp_textview);
            vh.contentView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_content);
            vh.imageView=(ImageView)convertView.findViewById(R.id.zaltetro_message_item_content_image);
            vh.voiceView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_content_voice);
            vh.voiceLengthView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_voice_length);
            vh.isSelf=isSelf;
            
            convertView.setTag(vh);
		}else{
        	vh=(ChatViewHolder)convertView.getTag();
        }

    	vh.timestampView.setText(ChatUtils.formatRelativeTime(entity.getTime(), context));
    	
    	// Listeners are created anew on every call, so they capture this position's message rather
    	// than the one the recycled row showed before.
    	vh.contentView.setOnClickListener(new FileOpenClickListener(this, entity));
    	vh.imageView.setOnClickListener(new ImageOpenClickListener(this, entity));
    	vh.voiceView.setOnClickListener(new VoiceClickListener(this, entity, isSelf));
    	vh.contentView.setOnLongClickListener(new ChatTextLongClickListener(this));
    	vh.voiceView.setOnLongClickListener(new ChatVoiceLongClickListener(this));
        
        //先清空一下原来的view
        vh.contentView.setText("");
        // Every widget a branch below may change is put back to its default here, so a recycled
        // voice or image row does not keep its old picture, text or visibility.
        vh.imageView.setImageResource(R.drawable.zaltetro_favoritespic_pic);
        vh.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        vh.voiceLengthView.setText("");
        vh.contentView.setVisibility(View.VISIBLE);
        vh.imageView.setVisibility(View.GONE);
        vh.voiceView.setVisibility(View.GONE);
        vh.voiceLengthView.setVisibility(View.GONE);
        
        // Remote image. Content such as <img src="a.png"> is cut to a.png by dropping the first 10
        // characters (<img src=") and the last 2 (">), so it must be at least 12 characters long.
        if (entity.getContent().startsWith("<img"))
        {
        	vh.contentView.setVisibility(View.GONE);
        	vh.imageView.setVisibility(View.VISIBLE);
        	
        	String url = entity.getContent().substring(10, entity.getContent().length()-2).trim();
        	LogUtil.debugLog(url);
        	
        	ImageLoader loader = new ImageLoader(context);
        	loader.displayImage(url, vh.imageView, false);   	      	
        }//图片
        else if (entity.getContent().endsWith(".jpg")
        		|| entity.getContent().endsWith(".jpeg")
        		|| entity.getContent().endsWith(".png")
        		|| entity.getContent().endsWith(".bmp")
        		|| entity.getContent().endsWith(".gif"))
        {
            // Local image file, chosen by extension. The bitmap from
            // BitmapUtil.loadScaledBitmap(path, 200, 200) is laid as an ImageSpan over a
            // one-character string, so the text view shows the picture instead of text.
            Bitmap bitmap = BitmapUtil.loadScaledBitmap(entity.getContent(), 200, 200);
            ImageSpan span = new ImageSpan(context, bitmap); 
            SpannableString ss = new SpannableString(" "); 
            ss.setSpan(span, ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
            vh.contentView.setText(ss);
            
        	// make TextView support Click Event
        	vh.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }//语音
        else if (entity.getContent().endsWith(".amr"))
        {        	
        	// Voice clip. The playing icon goes on the left for received rows and on the right for
        	// sent ones, the same sides that VoiceAnimator.stopAnimation restores.
        	vh.contentView.setVisibility(View.GONE);
        	vh.voiceView.setVisibility(View.VISIBLE);        	
        	vh.voiceLengthView.setVisibility(View.VISIBLE);
        	
        	if(!isSelf)
        	{
        		vh.voiceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zaltetro_chatfrom_voice_playing, 0, 0, 0);
        	}
        	else
        	{
        		vh.voiceView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.zaltetro_chatto_voice_playing, 0);
        	}
        	
        	if(entity.getVoiceLength() != null)
        	{
        		// The width is 40 px per unit of length, capped at 300: "5" gives 200, and "8"
        		// gives 320, which is clamped to 300. The length must parse as an integer, or
        		// parseInt throws.
        		int voiceWidth = 40*Integer.parseInt(entity.getVoiceLength());          		
        		if(voiceWidth <= 300)
        			vh.voiceView.setWidth(voiceWidth);
        		else
        			vh.voiceView.setWidth(300);
        		// Shows the length followed by a double-quote mark, so "5" is displayed as 5".
        		vh.voiceLengthView.setText(entity.getVoiceLength()+"\"");     
    		}
        	else
        	{
        		LogUtil.debugLog("voice length is null");
        	}
        	
        }
        //system
        else if (entity.getContent().startsWith("system_info:visitor_join_chat_session"))
        {
        	// Each system notice replaces the raw content with a fixed label. Only the prefix is
        	// compared, so any text after it is ignored.
        	vh.contentView.setText("\u8bbf\u5ba2\u52a0\u5165\u4f1a\u8bdd");
        }
        else if (entity.getContent().startsWith("system_info:visitor_leave_chat_session"))
        {
        	vh.contentView.setText("\u8bbf\u5ba2\u79bb\u5f00\u4f1a\u8bdd");
        }
        else if (entity.getContent().startsWith("system_info:visitor_close_chat_session"))
        {
        	vh.contentView.setText("\u8bbf\u5ba2\u5173\u95ed\u4f1a\u8bdd");
        }
        else if (entity.getContent().startsWith("system_info:visitor_rated"))
        {
        	vh.contentView.setText("\u8bbf\u5ba2\u5df2\u8bc4\u4ef7");
        }
        else
        {
			// Plain text. EmojiUtils first replaces emoji codes, then names matching the pattern
			// become image spans. If that throws, the trace is printed and the text stays empty
			// from the reset above.
			String body = EmojiUtils.replaceEmojiCodes(context, entity
					.getContent());

        	try
        	{
	            // Only emoji names zaltetro_f000 through zaltetro_f105 are turned into images.
	            SpannableString ss = EmojiUtils.toEmojiSpannable(context, body, "zaltetro_f0[0-9]{2}|zaltetro_f10[0-5]");
	            
	            vh.contentView.setText(ss);

        	}
        	catch(Exception e)
        	{        		
        		e.printStackTrace();
        	}
        }    	
        
        // 点击消息区域时收起面板
        convertView.setOnClickListener(new DismissClickListener(this));
        
		return  convertView;
	}

}
