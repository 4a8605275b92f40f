/*
 * Contract for finding player information from candidate names and opening the player file's
 * contents as a stream.
 */
package com.zenvinor.installer.dao.interfaces;

import com.zenvinor.installer.dto.PlayerInformation;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface LibraryDAO {
  
   /**
    * Interface fields are implicitly public, static and final, so this marker string is a shared
    * constant.
    */
   public static String UNDEFINED = "##UNDEFINED##";
   
   public PlayerInformation getPlayerInformation(String[] playerNames);
   
   public InputStream getInputStreamForPlayerFile(PlayerInformation playerInfo) throws FileNotFoundException ;

   /**
    * Locale-specific overload of the method above.
    */
   public InputStream getInputStreamForPlayerFile(PlayerInformation playerInfo, String locale) throws FileNotFoundException;
   
}
