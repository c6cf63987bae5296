/*
 * Renders font family and color as a style string: family only, both joined by a semicolon, color
 * only, or font-family:null when neither is set.
 */
package com.zaltetro.gtalkssms.xmpp;

public class FontStyle {
  String  fontFamily = null;
  String  color = null;
  String  fontStyle = null;

  

  @Override public String toString() {
    if ( fontFamily != null && color == null )
      return "font-family:"+fontFamily;
    else if ( fontFamily != null && color != null ) 
      return "font-family:"+fontFamily+"; color:"+color;
    else if ( fontFamily == null && color == null )
      return "font-family:null";
    else
      return "color:"+color;
  }
  
}
