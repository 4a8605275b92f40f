/*
 * Static Swing dialog helpers: an error message box and a confirm prompt that returns true only on
 * Yes.
 */
package com.zenvinor.aiccfilegen;

import javax.swing.JOptionPane;

public class MessageBox {
  public static boolean yesnoMsg(String msg) {
    if (JOptionPane.showConfirmDialog(null, msg, "Error", JOptionPane.YES_OPTION) == JOptionPane.YES_OPTION) {
      return true;
    }

    return false;
  } 
  
  public static void errorMsg(String msg) {
    JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
  }
}
