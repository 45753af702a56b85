package com.cisco.services.updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ComponentUpdater 
{
  private static final String PATHSEPARATOR  = System.getProperty("path.separator" );
  private static final String CLASSPATH      = System.getProperty("java.class.path");
  private final static String KEY_IMPLEMENTATION_VERSION = "Implementation-Version";
  private Logger logger = null;
  
  
  public ComponentUpdater()
  {
      try {
          // If the log file cannot be opened, logger stays null, and every log call in this class
          // checks for that.
          logger = new Logger( ".", "", "updater", ".log", "Updater");
      } catch ( IOException ignore ) {}
  }
  
  public ComponentUpdater(String tracePath)
  {
    if( tracePath == null )
      tracePath = ".";
            
    try {
      logger = new Logger( tracePath, "", "updater", ".log", "Updater");
    } catch ( IOException ignore ) {}
  }
  
  /**
  * Query the Local Version 
  */
    
  public Component queryLocalComponentVersion( String componentName, String path  ) 
  throws IOException, IllegalArgumentException
  {
    String message = "Entering queryLocalComponentVersion (" + componentName + "," + path + ")";
    if( logger != null )
    	logger.doPrintln("ComponentUpdater",  message );
    
    // The path is joined as text, so it must end with a separator: "lib/" gives "lib/a.jar", while
    // "lib" gives "liba.jar".
    String fileName = path + componentName;
    String implVersion = "";
    
    if( logger != null )
    	logger.doPrintln("ComponentUpdater",  fileName );

    try( JarFile jf = new JarFile( fileName ) ) {			
      Manifest manifest = jf.getManifest();
		
      Attributes at = manifest == null ? null : manifest.getMainAttributes();
      
      if ( at == null ) {
        if( logger != null )
          logger.doPrintln("ComponentUpdater",  "Null manifest attributes");
      } else {
        if( logger != null )
          logger.doPrintln("ComponentUpdater",  at.toString() );
      }
      
      // A jar with no manifest, or without Implementation-Version, gives null here and ends in the
      // IllegalArgumentException below. A missing or unreadable file throws IOException instead,
      // which passes out unchanged.
      implVersion = at == null ? null : at.getValue( KEY_IMPLEMENTATION_VERSION );
			
      if( implVersion == null ) 
      {
        String error = fileName + " has improper manifest key";
        if( logger != null )
          logger.doPrintln("ComponentUpdater",  error );
            
        throw new IllegalArgumentException( error );
      }              
    }
    catch( IllegalArgumentException iaex ) {
      String msg = fileName + " has improper manifest key.\n" + iaex.toString();
      if( logger != null )
          logger.doPrintln("ComponentUpdater",  msg );
      
      throw new IllegalArgumentException( msg );    
    }
    
    message = "Exiting queryLocalComponentVersion ()";
    if( logger != null )
        logger.doPrintln("ComponentUpdater",  message );    
        
    return new ComponentImpl( componentName, implVersion, path, logger );
    
  }

  public Component queryServerComponentVersion ( String componentName, String urlString  ) 
       throws IOException, IllegalArgumentException
  {   
    String message = "Entering queryServerComponentVersion (" + componentName + "," + urlString + ")";
    if( logger != null )
    	logger.doPrintln("ComponentUpdater",  message );
    
    if (!urlString.endsWith("/"))
    	urlString += "/";
    
    String implVersion = "";

		try {			
		  URL url = new URL("jar:" + urlString + componentName + "!/");
			
		  JarURLConnection jarConnection = (JarURLConnection)url.openConnection();
		  
		  // A changed jar on the server is read anew instead of from a cached copy, and the
		  // JarFile closed below belongs to this connection alone.
		  jarConnection.setUseCaches(false);
		  
      Manifest manifest = jarConnection.getManifest();
      // The manifest has already been read, so the archive is closed before the manifest is
      // inspected.
      jarConnection.getJarFile().close();
		      
		  Attributes at = manifest == null ? null : manifest.getMainAttributes();
		      
      implVersion = at == null ? null : at.getValue( KEY_IMPLEMENTATION_VERSION );
      
      if( implVersion == null ) 
      {
        message = urlString + componentName + " has improper manifest key";
        
        if( logger != null )
        	logger.doPrintln("ComponentUpdater",  message );
            
        throw new IllegalArgumentException( message );
      }              
    }
    catch(IOException ioex){
    	message = "Caught IOException While opening url connection";
    	
			if( logger != null ) {
				logger.doPrintln("ComponentUpdater", message );
				logger.doPrintln("Caught IOException", ioex.getMessage()) ;
				if (ioex.getCause() != null)
					logger.doPrintln("Caught IOException cause", ioex.getCause().toString());
			}
			throw ioex;
		}
    catch( java.lang.NullPointerException npex ) {
    	message = "Failed to Open Connection (Open connection returned NULL), Check network connectivity.\n" + npex;
    	if( logger != null )
    		logger.doPrintln("ComponentUpdater",  message );
		}
    catch( IllegalArgumentException iaex ) {
      String msg = urlString + componentName + " has improper manifest key.\n" + iaex;
      if( logger != null )
          logger.doPrintln("ComponentUpdater",  msg );
      
      throw new IllegalArgumentException( msg );    
    }
    
    if( logger != null )
    	logger.doPrintln("ComponentUpdater",  "Exiting queryServerComponentVersion () " );
    
    return new ComponentImpl( componentName, implVersion, urlString, logger );    
  }    
  
  /**
   * Parses a version of the form "major.minor(revision.build)", optionally followed by "-extended"
   * and text starting at "Release". Any empty or malformed version ends in an
   * IllegalArgumentException with no message, and the reason is only logged.
   */
  class ComponentImpl implements Component
  {
    private int    majorVersion;
    private int    minorVersion;
    private int    revisionNumber;
    private int    buildNumber;
    private int    extendedBuildNumber = 0;
    private String buildDescription;
    private String location;
    private String name;
    private Logger           logger;       

    ComponentImpl( String componentName, String version, String componentLocation, Logger logger )  
    throws IllegalArgumentException
    {
      this.logger  = logger;

      if( logger != null )
          logger.doPrintln("ComponentImpl",  " Entering ComponentImpl (" + componentName + "," 
       + version + "," + componentLocation + ")" );
      
      name     = componentName;
      location = componentLocation;

      if( version == null || version.length() == 0 ) {        
        if( logger != null )
          logger.doPrintln("ComponentImpl",  " ImproperVersion field");
            
        throw new IllegalArgumentException(); 
      }
      
      try {
		  	int openParan  = version.indexOf('(');
		  	int closeParan = version.indexOf(')');
		    int hyfen      = version.indexOf('-');
		    int release    = version.indexOf("Release");
		  	
		  	if( openParan < 0 || closeParan < 0 ) {
          if( logger != null )
                logger.doPrintln("ComponentImpl",  " ImproperVersion format");
            
          throw new IllegalArgumentException();
        }
                
        String first  = version.substring( 0, openParan  ).trim();
        String second = version.substring( openParan+1,  closeParan ).trim();
        String extended = null;
        String third  = null;
		  	          		  	          		  	        		  
        majorVersion    = Integer.parseInt(first.substring(  0, first.indexOf('.')));
        
        if( logger != null )
            logger.doPrintln("ComponentImpl - major version       ", Integer.toString(majorVersion) );
    		  	        		  
        minorVersion    = Integer.parseInt(first.substring(  first.indexOf('.')+1,first.length())) ;
        
        if( logger != null )
            logger.doPrintln("ComponentImpl - minor version       ", Integer.toString(minorVersion) );
    		  	        		  
        revisionNumber  = Integer.parseInt( second.substring(  0, second.indexOf('.'))) ;        
        
        if( logger != null )
            logger.doPrintln("ComponentImpl - revision number     ", Integer.toString(revisionNumber) );
    		  	        		  
        buildNumber     = Integer.parseInt(second.substring(second.indexOf('.')+1, second.length())) ;                        
        
        if( logger != null )
            logger.doPrintln("ComponentImpl - build number        ", Integer.toString(buildNumber) );
        
        // A hyphen right after ')' means an extended number follows, running up to "Release".
        // "12.5(1.10000)-3 Release X" gives 12, 5, 1, 10000, extended 3 and description "Release
        // X". "12.5(1.10000) Release X" gives extended 0 and the same description. hyfen is the
        // first '-' in the whole string, so an earlier one skips this branch. With no "Release",
        // release is -1 and substring throws.
        if(hyfen == closeParan + 1){
        	extended   		= version.substring( hyfen + 1, release).trim();
        	third  			  = version.substring( release,  version.length() ).trim();       	
        	extendedBuildNumber = Integer.parseInt( extended);
        }		
    		else {
    			third = version.substring( closeParan + 1,  version.length() ).trim();
          extendedBuildNumber = 0;
    		}
    		  	        		  
        buildDescription = third;
        
        if( logger != null )
        {
            logger.doPrintln("ComponentImpl - extended number     ", Integer.toString(extendedBuildNumber) );
            logger.doPrintln("ComponentImpl - build description  ", buildDescription );
        }
      }
      catch( Exception e ) {
        if( logger != null )
            logger.doPrintln("ComponentImpl", "Error in creating Component " + e );
        
        throw new IllegalArgumentException();      
      }
      
      if( logger != null )
        logger.doPrintln("ComponentImpl", "Exiting ComponentImpl ()" );
      
    }
    
    public String toString()
    {
      return       name + " " + majorVersion + "." + minorVersion + "(" 
                +   revisionNumber + "." + buildNumber + ")" + "-" + extendedBuildNumber+ " " + buildDescription + " @ " + location;
    }
    
    
    public int    getMajorVersion()          { return majorVersion;      }
    public int    getMinorVersion()          { return minorVersion;      }
    public int    getRevisionNumber()        { return revisionNumber;    }
    public int    getBuildNumber()           { return buildNumber;       }
    public int    getExtendedBuildNumber()   { return extendedBuildNumber; }
    public String getBuildDescription()      { return buildDescription;  }
    public String getLocation()              { return location;          }
    public String getName()                  { return name;              }
    

    /**
     * Fields are compared in the order major, minor, revision, build, extended, and the first
     * difference decides. A positive result means this component is newer; the constant tells
     * which field differed. Name, location and description are ignored.
     */
    public int compareTo( Component otherComponent )
    {
      if( logger != null )
        logger.doPrintln("ComponentImpl", "Entering compareTo (" + otherComponent + ")" );

      if( otherComponent == null   )  return Component.IS_NOT_COMPARABLE;
        
      int result = Component.IS_THE_SAME ;                  
            
      result = compareVersions( majorVersion, otherComponent.getMajorVersion() );
      
      if( result > 0 ) result =  Component.IS_GREATER_MAJOR_VERSION;
      if( result < 0 ) result = -Component.IS_GREATER_MAJOR_VERSION;
      
      if( result == 0 ) {
        result = compareVersions( minorVersion, otherComponent.getMinorVersion() );
        
        if( result > 0 ) result = Component.IS_GREATER_MINOR_VERSION;
        if( result < 0 ) result = -Component.IS_GREATER_MINOR_VERSION;
        
        if( result == 0 ) {
          result = compareVersions( revisionNumber, otherComponent.getRevisionNumber() );
          
          if( result > 0 ) result = Component.IS_GREATER_REVISION_VERSION;
          if( result < 0 ) result = -Component.IS_GREATER_REVISION_VERSION;

          if( result == 0 ) {
            result = compareVersions( buildNumber, otherComponent.getBuildNumber() );
            
            if( result > 0 ) result = Component.IS_GREATER_BUILD_VERSION;
            if( result < 0 ) result = -Component.IS_GREATER_BUILD_VERSION;
            
            if(result == 0 ) {
            	result = compareVersions( extendedBuildNumber, otherComponent.getExtendedBuildNumber() );              
              	if( result > 0 ) result = Component.IS_GREATER_EXTENDEDBUILD_VERSION;
              	if( result < 0 ) result = -Component.IS_GREATER_EXTENDEDBUILD_VERSION;
            }
          }
        }
      }
           
      if( logger != null )
        logger.doPrintln("ComponentImpl", "Exiting compareTo ()" );

     
      return result;      
    }  

    /**
     * This returns -1, 0 or 1 rather than a difference, so values far apart cannot overflow into
     * the wrong sign.
     */
    private int compareVersions( int thisVersion, int otherVersion )
    {
      if( thisVersion < otherVersion ) return -1;
      if( thisVersion > otherVersion ) return 1;
      
      return 0;
    }

    /**
     * location is used as a directory, so this acts on components read from local files. An
     * existing file with the new name is deleted first, since File.renameTo may fail when the
     * target exists.
     */
    public boolean renameTo( String newName )
    {
      File thisFile   = new File( location, name );
      File renameTo   = new File( location, newName );
      
      if( renameTo.exists() )
        renameTo.delete();
      
      return thisFile.renameTo(renameTo);
    }
          
    
    /**
    * Get the copy of this Component from the server
    * This returns a new component instance. Null if not avalable.
    */
    public Component fetchFromServer() throws IOException
    {
    	if( logger != null )
    		logger.doPrintln("ComponentImpl", "Entering fetchFromServer ()" );
    	
    	Component retValue = null;
    	String fileName="temp.jar";
    	String path = ".";
    	byte[] bytes = new byte[2048576];
    	
    	String jar = location + name;
    	URL url = new URL( jar );
    	FileOutputStream os = null; 
    	InputStream is = null;
    	
    	try {
    		URLConnection conn     = url.openConnection();
    		
    		// Only HTTP connections, HTTPS included, download anything. Any other scheme returns
    		// null without an error.
    		if( conn instanceof HttpURLConnection ) {
    			HttpURLConnection httpConn = (HttpURLConnection) conn;
              
    			httpConn.connect();
    			is = httpConn.getInputStream();
              
    			path+=System.getProperty("file.separator");
    			// The download always goes to temp.jar in the working directory, for example
    			// "./temp.jar" on Linux, replacing any earlier one.
    			String fullFileName = path+fileName;              
    			if(logger!=null)
    				logger.doPrintln("ComponentImpl", "fetchFromServer () fullFileName = " + fullFileName );
              
    			os = new FileOutputStream(fullFileName);
              
    			int bytesRead;
    			int count=0;
              
    			while ((bytesRead=is.read(bytes)) != -1) {
    				os.write(bytes,0,bytesRead);
    				count++;
    			}            
              
    			httpConn.disconnect();
    			// The result describes the downloaded copy: it is named temp.jar, located at "./",
    			// and its version comes from its own manifest. An IllegalArgumentException from
    			// that manifest is not caught here.
    			retValue = ComponentUpdater.this.queryLocalComponentVersion( fileName, path  );
    		}
        
    	}
    	catch(IOException ioex){
    		String msg = "ComponentUpdater - fetchFromServer: Caught IOException While opening url connection";
    		if( logger != null ) {
    			logger.doPrintln("ComponentUpdater", msg );
    			logger.doPrintln("Caught IOException", ioex.getMessage()) ;
    		}      
            
    		if(ioex.getCause() != null && logger != null )
    			logger.doPrintln("Caught IOException cause", ioex.getCause().toString());
    	}
    	catch( java.lang.NullPointerException npex ) {
    		String msg = "ComponentUpdater - fetchFromServer: Failed to Open Connection (Open connection returned NULL), Check network connectivity.\n" + npex;
    		if( logger != null )
    			logger.doPrintln("ComponentUpdater",  msg );
    	}
    	finally { 
  	    	if( os != null ) {
  	    		os.flush();
  	    		os.close();
  	    	}
  	    	if( is != null )
  	    		is.close();
    	}
    	
    	if( logger != null )
    		logger.doPrintln("ComponentImpl", "Exiting fetchFromServer() retValue = " + retValue );
    
        return retValue;  	
    };  	
  };    

  /**
   * This only prints the platform separators. The arguments are never read, and it carries on
   * after the usage message.
   */
  public static void main( String[] args )
  {   
    if( args.length < 2 )
      System.out.println("Usage: java ComponentUpdater <component Name> <version info url> ");
    
    System.out.println("Path separator is " + System.getProperty("path.separator"));    
    System.out.println("File separator is " + System.getProperty("file.separator"));    

    System.out.print("line separator is ");
    
    String lineSep= System.getProperty("line.separator");
    for( int i = 0; i < lineSep.length(); i ++ )
       System.out.print( lineSep.charAt(i)   );
    
  }
}
