package com.cisco.services.updater;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * Class to provide text file logging functionality
 * 
 */
public class Logger {  
    private FileOutputStream curFile = null;
    private PrintWriter curWriter = null;
    private String facility = null;
    private int messageNumber = 0;           

    private String   fileNamePrefix;
    private String   fileNameSuffix;    
    
    Logger( String path, String dirNameBase, String fileNameBase, String fileNameExtension, String facility  )
	throws IOException
	{
	    this.facility = facility;

	    String dirName = createPath( path );
	    fileNamePrefix = dirName + "/" + fileNameBase;
	    fileNameSuffix = fileNameExtension;
            
	    StringBuffer file = new StringBuffer( fileNamePrefix );
            
	    // The extension is joined with no separator, so it must carry its own dot: base "app" with
	    // ".log" gives "dir/app.log".
	    file.append( fileNameSuffix );
            
	    // The stream is opened without append mode, so any existing log at this path is truncated.
	    curFile = new FileOutputStream(file.toString() );
            
	    curWriter =new PrintWriter(new BufferedOutputStream(curFile));
	}
    
  /**
   * 
   *  return the specified path unchanged
   */  
  private String createPath( String path )
  {
    return path;
  }

    protected void doClose() {
	try {
	    curWriter.close();
	} catch (Exception ignored) {}
    }

    protected void doFlush() {
	try {
	    curWriter.flush();
	} catch (Exception ignored) {}
    }

    public void doPrintln(String subFacility, String message ) {
	doPrintln(format(subFacility, message) );
    }

    /**
     * Message numbers start at 0 for each Logger instance, and flushing after every line keeps the
     * file current if the process stops.
     */
    protected void doPrintln(String message) {
	curWriter.print(messageNumber++);
	curWriter.print(": ");
	curWriter.println(message);
	doFlush();
    }


    /**
     * For facility "UPD" and subFacility "NET" this yields " %UPD-NET-:msg", and a null
     * subFacility gives " %UPD-:msg".
     */
    final String format(String subFacility, String message) {
	int size = 128;
	// This is the size allocated by the StringBuffer constructor.
	StringBuffer buf = new StringBuffer(size);

	buf.append(" %");

	buf.append(facility);
	buf.append('-');
        

	if (subFacility != null) {
	    buf.append(subFacility);
	    buf.append('-');
	}

	buf.append(':');
	buf.append(message);
	return buf.toString();
    }    
}
