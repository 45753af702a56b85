package com.cisco.services.updater;

import java.io.IOException;

public interface Component
{
  /**
   * Positive codes mean this component is newer and negative codes mean older, with the magnitude
   * naming the differing field; IS_NOT_COMPARABLE is also negative, so a plain sign test counts it
   * as older.
   */
  public static final int IS_THE_SAME                  =  0;
  public static final int IS_NOT_COMPARABLE            = -99;
  
  public static final int IS_GREATER_MAJOR_VERSION     = 4;           
  public static final int IS_GREATER_MINOR_VERSION     = 3;
  public static final int IS_GREATER_REVISION_VERSION  = 2;
  public static final int IS_GREATER_BUILD_VERSION     = 1;
  /**
   * Extended build takes 5 rather than 0, so the magnitude does not rank how significant a field
   * is.
   */
  public static final int IS_GREATER_EXTENDEDBUILD_VERSION = 5;
  
  public static final int IS_LESSER_MAJOR_VERSION     = -4;           
  public static final int IS_LESSER_MINOR_VERSION     = -3;
  public static final int IS_LESSER_REVISION_VERSION  = -2;
  public static final int IS_LESSER_BUILD_VERSION     = -1;
  public static final int IS_LESSER_EXTENDEDBUILD_VERSION = -5;
  
  public int    getMajorVersion();
  public int    getMinorVersion();
  public int    getRevisionNumber();
  public int    getBuildNumber();
  public int    getExtendedBuildNumber();
  public String getBuildDescription();
  public String getLocation();
  public String getName();
  
  
  public int compareTo( Component otherComponent ) 
    throws IllegalArgumentException;
    
  
  /**
  * Get a copy of the component from the server
  * @return Component the component, may be null if not avalable of one of the derived classes
  * @throws IOException
  */
  public Component fetchFromServer() throws IOException;
  
  

};
