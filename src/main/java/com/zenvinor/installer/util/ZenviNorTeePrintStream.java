/*
 * Sends each byte-array write and each flush both to the wrapped PrintStream and to a second
 * OutputStream.
 */
package com.zenvinor.installer.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * ZenviNorTeePrintStream writes everything to the wrapped PrintStream and also to a second OutputStream
 *
 */
public class ZenviNorTeePrintStream extends PrintStream {

	private OutputStream outputStream;
	
	public ZenviNorTeePrintStream(PrintStream parent, OutputStream outputStream) {
		super(parent);
		this.outputStream = outputStream;
	}
	
	public void write(byte buf[], int off, int len)
	{
			try
			{
    			// The parent is written first and any exception is discarded, so when the parent
    			// throws, the second stream misses that chunk.
    			super.write(buf, off, len);
    			outputStream.write(buf, off, len);
    		}
    		catch (Exception e) {}
	}

    public void flush()
    {
    		try
    		{
    			super.flush();
    			outputStream.flush();
    		}
    		catch (IOException e) {}
    }
}
