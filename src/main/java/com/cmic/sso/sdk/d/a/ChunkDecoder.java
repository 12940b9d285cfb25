/*
 * Base for stream decoders that consume input in fixed-size pieces: decode drives repeated
 * decodeChunk calls, and a subclass overrides decodeChunk to read bytes and write decoded output,
 * throwing ChunkException when input runs out.
 */
package com.cmic.sso.sdk.d.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * 解码基类
 */
@SuppressWarnings("ALL")
public abstract class ChunkDecoder
{
  protected void decodeChunk(PushbackInputStream pushAbleInputStream, OutputStream inputstream, int b)
    throws IOException
  {
    throw new ChunkException();
  }
  
  public void decode(InputStream inputStream, OutputStream opStream) throws IOException
  {
    PushbackInputStream pushachInputStream = new PushbackInputStream(inputStream);
    // Lines of up to 72 bytes are decoded in 4-byte chunks until decodeChunk signals the end
    for (;;)
    {
      int j = 0;
      for (;;)
      {
        // i is the line length after this chunk; with j starting at 0 and growing by 4, seventeen
        // chunks reach 68, the eighteenth reaches exactly 72 and closes the line, and the outer
        // loop starts the next.
        int i = j + 4;
        try
        {
          if (i < 72)
          {
            decodeChunk(pushachInputStream, opStream, 4);
            j = i;
            continue;
          }
          if (i == 72)
          {
            decodeChunk(pushachInputStream, opStream, 4);
            break;
          }
          decodeChunk(pushachInputStream, opStream, 72 - j);
          break;
        }
        catch (ChunkException localChunkException)
        {
          return;
        }
      }
    }
  }
  
  public byte[] decodeString(String string)
    throws IOException
  {
    byte[] arrayOfByte = new byte[string.length()];
    // This deprecated getBytes overload keeps only the low eight bits of each char, so every
    // character becomes exactly one input byte.
    string.getBytes(0, string.length(), arrayOfByte, 0);
    InputStream inputStream = new ByteArrayInputStream(arrayOfByte);
    ByteArrayOutputStream opStream = new ByteArrayOutputStream();
    decode(inputStream, opStream);
    return opStream.toByteArray();
  }
}
