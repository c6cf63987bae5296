/*
 * Stores one XMPP message per file as the recipient, a numeric type code and the body, written
 * with DataOutputStream and read back in the same order. Each file name begins with its creation
 * time in milliseconds, and fromFile parses that back into the timestamp DatedFile uses for
 * pruning. typeToCode and codeToType map both ways between the five message types and the codes 0
 * to 4.
 */
package com.zaltetro.gtalkssms.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;

public class MessageFile
  extends DatedFile
{
  private MessageFile(File dir, String name, Date timestamp)
  {
    super(dir, name, timestamp);
  }
  
  private static int typeToCode(Message.Type type)
  {
    switch (type)
    {
    case normal: 
      return 0;
    case chat: 
      return 1;
    case groupchat: 
      return 2;
    case headline: 
      return 3;
    case error: 
      return 4;
    }
    throw new IllegalStateException();
  }
  
  public static MessageFile fromFile(File file)
  {
    // the file name is the creation time in milliseconds, optionally followed by "_" and a suffix
    int underscore = file.getName().indexOf("_");
    // For a name of "12345_2" the underscore is at index 5, so "12345" is parsed. A name with no
    // underscore is parsed whole, and a non-numeric prefix throws NumberFormatException.
    long ts = Long.parseLong(underscore > 0 ? file.getName().substring(0, underscore) : file.getName());
    Date timestamp = new Date(ts);
    
    return new MessageFile(file.getParentFile(), file.getName(), timestamp);
  }
  
  private static Message.Type codeToType(int code)
  {
    switch (code)
    {
    case 0: 
      return Message.Type.normal;
    case 1: 
      return Message.Type.chat;
    case 2: 
      return Message.Type.groupchat;
    case 3: 
      return Message.Type.headline;
    case 4: 
      return Message.Type.error;
    }
    // Codes outside 0 to 4, such as those read from a corrupted file, throw instead of falling
    // back to a type.
    throw new IllegalStateException();
  }
  
  public static MessageFile createIn(File dir)
    throws IOException
  {
    Date timestamp = new Date();
    String name = Long.toString(timestamp.getTime());
    File file = new File(dir, name);
    // If "12345" already exists, the names "12345_0", "12345_1" and so on are tried until one is
    // free; the timestamp is still the unsuffixed time.
    for (int i = 0; file.exists(); i++)
    {
      file = new File(dir, name + "_" + i);
    }
    file.createNewFile();
    
    return new MessageFile(dir, file.getName(), timestamp);
  }
  
  public Message readMessage()
    throws IOException
  {
    // layout: recipient (UTF), type code (int), body (UTF)
    DataInputStream dataIn = openInput();
    String to, body;
    int typeCode;
    try
    {
      to = dataIn.readUTF();
      typeCode = dataIn.readInt();
      body = dataIn.readUTF();
    }
    finally
    {
      dataIn.close();
    }
    
    Message.Type type = codeToType(typeCode);
    
    Message msg = new Message(to, type);
    msg.setBody(body);
    
    return msg;
  }
  
  public void writeMessage(String body, String to, Message.Type type)
    throws IOException
  {
    // A non-empty file is deleted and recreated empty before writing, so the file holds only this
    // message.
    if ((isFile()) && (length() > 0L))
    {
      delete();
      createNewFile();
    }
    int typeCode = typeToCode(type);
    
    DataOutputStream dataOut = openOutput(false);
    try
    {
      // A null recipient is stored as an empty string, so readMessage returns "" for it rather
      // than null. writeUTF throws NullPointerException for a null body.
      dataOut.writeUTF(to == null ? "" : to);
      dataOut.writeInt(typeCode);
      dataOut.writeUTF(body);
    }
    finally
    {
      dataOut.close();
    }
  }
  
  public void write(Message msg)
    throws IOException
  {
    writeMessage(msg.getBody(), msg.getTo(), msg.getType());
  }
}
