/*
 * Feeds group chat messages to a ListView, with a sent or received row layout chosen by direction.
 * Received rows also show the sender name. Content is drawn as HTML with images, a local image, a
 * voice clip, a fixed system label or emoji text, according to its string. Click listeners read
 * the package-visible context, player and voiceAnimator. MucVoiceClickListener sets voiceAnimator
 * and calls playVoice, and MucVoicePreparedListener receives the prepared player.
 */
package com.zaltetro.lib.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltetro.lib.image.loader.HtmlImageGetter;
import com.zaltetro.lib.image.loader.HtmlTagHandler;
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

public class MucMessageAdapter extends BaseAdapter implements MediaPlayer.OnErrorListener {  
	
	/**
	 * Holds the caller's list itself, not a copy. Items must be
	 * com.zaltetro.ui.model.MucChatMessage, because the view methods cast them.
	 */
	private List messages; //聊天信息列表
    private LayoutInflater inflater;  //LayoutInflater对象

    /**
     * The listeners cast this to MUCChatActivity, so the adapter must be built with that activity.
     */
    Context context;
    /**
     * Animator of the group voice row that is playing, or null when idle. MucVoiceClickListener
     * sets and clears it, and playVoice clears it on failure.
     */
    MucVoiceAnimator voiceAnimator;
    /**
     * A single player for all rows, so only one clip plays at a time.
     */
    MediaPlayer player;
    
   
    
    /**
     * Creates the player with this adapter as its error listener before any row is shown.
     */
    public MucMessageAdapter(Context context,ArrayList messages){    	
        this.context = context;
        this.messages = messages;
        
        inflater=LayoutInflater.from(context);
        
        player = new MediaPlayer();  
        player.setOnErrorListener(this);
    }
    
    /**
     * play voice
     * 
     * @param filePath
     */
    final void playVoice(String filePath){  
        // Errors are printed and stop the animator, so the next tap tries again.
        try {  
            if(player==null){  
                player = new MediaPlayer();  
                player.setOnErrorListener(this);  
            }  
            if(player.isPlaying())  
                player.stop();  
            // reset puts the player back to idle, the only state in which setDataSource is
            // allowed, whatever state it was left in.
            player.reset();  
            player.setDataSource(filePath);  
            // Preparation runs in the background. MucVoicePreparedListener gets the player once it
            // is ready.
            player.setOnPreparedListener(new MucVoicePreparedListener(this));							
            player.prepareAsync();             
        } catch (Exception e) {  
            e.printStackTrace();
            voiceAnimator.stopAnimation();
            voiceAnimator = null;
        }  

    }  
    

	/**
	 * Logs the codes and resets the player for the next clip. Returning false marks the error as
	 * unhandled, so MediaPlayer goes on to call any completion listener set on it.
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
     * Direction 1 gives type 1 (sent) and anything else gives type 0. Together with
     * getViewTypeCount, this makes a recycled convertView always match the layout that isSelf
     * selects, which the titleView checks below rely on.
     */
    @Override  
    public int getItemViewType(int position) {  
    	com.zaltetro.ui.model.MucChatMessage entity = (com.zaltetro.ui.model.MucChatMessage)messages.get(position);  
        return  (entity.getDirection() == 1 ) ? 1 : 0;
    }  

    @Override  
    public int getViewTypeCount() {  
        return 2;  
    }
    

	/**
	 * Builds or reuses a row, resets it, then fills it according to the first content form that
	 * matches, tested in the order below.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final com.zaltetro.ui.model.MucChatMessage entity = (com.zaltetro.ui.model.MucChatMessage)messages.get(position);
		boolean isSelf = entity.getDirection() == 1;
		MucViewHolder vh = null;
		
		// A new row inflates the layout for its direction and caches its views in a MucViewHolder
		// kept as the view's tag.
		if(convertView == null)
		{			
			if(isSelf)
            {  
				convertView=inflater.inflate(R.layout.zaltetro_message_toitem,null);  
            }else{
            	convertView=inflater.inflate(R.layout.zaltetro_message_fromitem , null);
            }
			
            vh=new MucViewHolder();
            vh.timestampView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_timestamp_textview);
            vh.contentView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_content);
            vh.voiceView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_content_voice);
            vh.voiceLengthView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_voice_length);
            vh.isSelf=isSelf;
            // Only rows with direction other than 1 look up and show the sender name. For other
            // rows titleView stays null.
            if(!isSelf)
            {
            	vh.titleView=(TextView)convertView.findViewById(R.id.zaltetro_message_item_fromusername);
            	vh.titleView.setVisibility(View.VISIBLE);
            }
            
            convertView.setTag(vh);
		}else{
        	vh=(MucViewHolder)convertView.getTag();
        }

    	vh.timestampView.setText(ChatUtils.formatRelativeTime(entity.getTime(), context));
    	
    	// Must use the same condition as above, or titleView is null.
    	if(!isSelf)  //from
    	{
    		vh.titleView.setText(entity.getFromUser());
		}
    	
    	
    	// Fresh listeners on every call bind this position's message, replacing those left from
    	// the row's earlier use.
    	vh.contentView.setOnClickListener(new MucImageClickListener(this, entity));
    	vh.voiceView.setOnClickListener(new MucVoiceClickListener(this, entity, isSelf));
    	vh.contentView.setOnLongClickListener(new MucTextLongClickListener(this));
    	vh.voiceView.setOnLongClickListener(new MucVoiceLongClickListener(this));
        
        //先清空一下原来的view
        vh.contentView.setText("");
        // Resets everything the branches below may change, so a recycled voice row does not keep
        // its icon, length or visibility.
        vh.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        vh.voiceLengthView.setText("");
        vh.contentView.setVisibility(View.VISIBLE);
        vh.voiceView.setVisibility(View.GONE);
        vh.voiceLengthView.setVisibility(View.GONE);
        
        // <img content goes through Html.fromHtml, which asks HtmlImageGetter for a drawable for
        // each img tag and HtmlTagHandler for tags it does not know. LinkMovementMethod lets
        // clickable spans in the result respond to taps.
        if (entity.getContent().startsWith("<img"))
        {
	        Html.ImageGetter imgGetter = new HtmlImageGetter(context, vh.contentView);  
	        Html.TagHandler tagHandler = new HtmlTagHandler(context);  
	        Spanned span = Html.fromHtml(entity.getContent(), imgGetter, tagHandler);  
	        vh.contentView.setText(span);  
	        
	        vh.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else if (entity.getContent().endsWith(".jpg")
        		|| entity.getContent().endsWith(".jpeg")
        		|| entity.getContent().endsWith(".png")
        		|| entity.getContent().endsWith(".bmp")
        		|| entity.getContent().endsWith(".gif"))
        {//图片
            // A local image path, chosen by extension, is drawn as an ImageSpan of the bitmap from
            // BitmapUtil.loadScaledBitmap(path, 200, 200), covering a one-character string.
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
        	// Voice clip. The icon is on the left for received rows and on the right for sent
        	// rows, matching where the animator restores it.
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
        		// 40 px per unit of length, capped at 300: "3" gives 120, and "10" gives 400,
        		// which becomes 300. A value that is not numeric makes parseInt throw.
        		int voiceWidth = 40*Integer.parseInt(entity.getVoiceLength());          		
        		if(voiceWidth <= 300)
        			vh.voiceView.setWidth(voiceWidth);
        		else
        			vh.voiceView.setWidth(300);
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
        	// Only three system prefixes are recognised here. Any other content, including other
        	// system_info strings, falls through to the emoji text branch.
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
        else
        {
			// Plain text. EmojiUtils.replaceMucEmojiCodes runs first, then matching emoji names
			// become image spans. On an exception the trace is printed and the text stays empty.
			String body = EmojiUtils.replaceMucEmojiCodes(context, entity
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
        convertView.setOnClickListener(new MucDismissClickListener(this));
        
		return  convertView;
	}

}
