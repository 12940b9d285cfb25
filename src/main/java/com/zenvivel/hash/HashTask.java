/*
 * Hashes a file with the named MessageDigest algorithm, reporting progress per chunk read, then
 * delivers the hex digest, or null on any exception, through onFinish under the caller's tag.
 */
package com.zenvivel.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final class HashTask implements Runnable
{
	final String						algorithm;
	final File							file;
	final HashUtils.HashCallback		callback;
	final String						tag;

	HashTask(String algorithm, File file, HashUtils.HashCallback callback, String tag)
	{
		this.algorithm = algorithm;
		this.file = file;
		this.callback = callback;
		this.tag = tag;
	}

	@Override
	public final void run()
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.reset();
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[ 4096 ];
			int bytesRead;
			long totalRead = 0;
			// available() counts bytes readable without blocking, which is not guaranteed to equal
			// the file length, so progress totals are an estimate.
			long totalSize = in.available();
			// A 10000-byte file reads 4096, 4096 and 1808 bytes, reporting progress 4096, 8192 and
			// 10000; read returning -1 ends the loop.
			do
			{
				bytesRead = in.read(buffer);
				if (bytesRead > 0)
				{
					digest.update(buffer, 0, bytesRead);
					totalRead += bytesRead;
					callback.onProgress(tag, totalRead, totalSize);
				}
			} while (bytesRead > 0);
			in.close();
			byte[] data = digest.digest();
			callback.onFinish(tag, HashUtils.binaryToHexString(data));
		}
		catch (Exception e)
		{
			callback.onFinish(tag, null);
		}
	}
}
