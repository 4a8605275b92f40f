package com.zenvinor.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RunCommand
{

  private RunCommand()
  {
      //All access to this class should be made using processCommandLine()
  }


  /**
   * Run a command line command and return the exit code.  Standard output and standard
   * error streams will be appended to the supplied StringBuffer.
   *
   * @param command command used to start the process
   * @param stdErrStdOutMessage store that streamed messages from the stdErr and stdOut streams
   * @return int return code when the process exits
   * @throws java.io.IOException
   */
  public static int processCommandLine(final String command, StringBuffer stdErrStdOutMessage )
    throws IOException
  {
    String line = "";
    // Stays Integer.MAX_VALUE if the thread is interrupted before the exit code is read.
    int returnCode = Integer.MAX_VALUE;

    // exec(String) splits the command on whitespace and runs no shell, so quotes and shell syntax
    // are passed literally.
    Process proc = Runtime.getRuntime().exec( command );
    proc.getOutputStream().close();

    try
    {
      // Both streams are drained at once so the child cannot stall on a full output pipe. Both
      // append to one StringBuffer, so their text can interleave chunk by chunk.
      Thread inputThread = new Thread( new InputReader(proc.getInputStream(), stdErrStdOutMessage));
      Thread errorThread = new Thread( new InputReader(proc.getErrorStream(), stdErrStdOutMessage));
      inputThread.start();
      errorThread.start();
      //Joins make certain the readers finish before waiting for the exit code
      inputThread.join();
      errorThread.join();
      returnCode = proc.waitFor();
    }
    catch (InterruptedException ine)
    {
      proc.destroy();
      Thread.currentThread().interrupt();
    }

    return returnCode;
  }

    /**
     * An input stream reader.  Used to capture the standard out and standard err streams
     */
    static class InputReader implements Runnable
    {

        private InputStream iStream;
        private StringBuffer sb;


        public InputReader(InputStream iStream, StringBuffer sb)
        {
            this.iStream = iStream;
            this.sb = sb;
        }


        public void run()
        {
            try
            {
                boolean keepGoing = true;

                // Reads in chunks of up to 2048 characters until end of stream.
                InputStreamReader reader = new InputStreamReader(iStream);
                char[] line = new char[2048];
                while (keepGoing)
                {
                    int len = reader.read(line);
                    if (len != -1)
                    {
                        // The stream is decoded with the platform default charset.
                        String result = new String(line, 0, len);
                        sb.append(result);
                    }
                    else
                    {
                        keepGoing = false;
                    }
                }
            }
            catch (Exception e)
            {
                Logger.logError(e);
            }
            finally
            {
                try
                {
                    iStream.close();
                }
                catch (IOException e)
                {
                    Logger.logError(e);
                }
            }

        }
    }

}
