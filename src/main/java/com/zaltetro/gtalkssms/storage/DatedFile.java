/*
 * A File that carries a timestamp fixed at construction, separate from the file's modification
 * time, and opens data streams on itself so subclasses can read and write their record format.
 * deleteOlderThan prunes a list of these files by that timestamp.
 */
package com.zaltetro.gtalkssms.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public abstract class DatedFile
  extends File
{
  protected Date timestamp;
  
  protected DatedFile(File dir, String filename, Date timestamp)
  {
    super(dir, filename);
    this.timestamp = timestamp;
  }
  
  public static void deleteOlderThan(List files, Date date)
  {
    for (int n = 0; n < files.size(); n++)
    {
      DatedFile file = (DatedFile)files.get(n);
      // Only files strictly older than the cutoff are deleted, and one with an equal timestamp is
      // kept. Every list element must be a DatedFile, or the cast throws.
      if (file.getTimestamp() < date.getTime()) {
        file.delete();
      }
    }
  }
  
  protected DataOutputStream openOutput(boolean append)
    throws FileNotFoundException
  {
    FileOutputStream out = new FileOutputStream(this, append);
    return new DataOutputStream(out);
  }
  
  public long getTimestamp()
  {
    return this.timestamp.getTime();
  }
  
  protected DataInputStream openInput()
    throws FileNotFoundException
  {
    FileInputStream in = new FileInputStream(this);
    return new DataInputStream(in);
  }
}
