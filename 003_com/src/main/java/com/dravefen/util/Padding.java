/*
 * Pads a string on the left or right up to a target length with zeros, spaces or any given padding
 * string. The forms that take a side use left padding only for PAD_LEFT.
 */
package com.dravefen.util;

public class Padding {
	public final static int PAD_LEFT = 1;
	public final static int PAD_RIGHT = 2;
	
	public static String lPad(String source, String padding, int length){
		int sourceLen = source.length();
		// A source already at or past the length comes back unchanged and is never cut; a null
		// source throws here.
		if(sourceLen >= length) return source;
		StringBuffer res = new StringBuffer();
		// gap counts appends, not characters, so a longer padding overshoots: lPad("7", "ab", 3)
		// appends "ab" twice and gives "abab7".
		int gap = length - sourceLen;
		for(int i = 0; i < gap; i++){
			res.append(padding);
		}
		res.append(source);
		return res.toString();
	}

	public static String rPad(String source, String padding, int length){
		int sourceLen = source.length();
		if(sourceLen >= length) return source;
		StringBuffer res = new StringBuffer();
		res.append(source);
		int gap = length - sourceLen;
		for(int i = 0; i < gap; i++){
			res.append(padding);
		}
		return res.toString();
	}

	public static String padWithZero(String source, int length, int side){
		// Any side other than PAD_LEFT, whether PAD_RIGHT or an unknown number, pads on the right.
		if (side == PAD_LEFT) {
			return lPad(source, "0", length);
		}else {
			return rPad(source, "0", length);
		}		
	}

	public static String padWithSpace(String source, int length, int side){
		if (side == PAD_LEFT) {
			return lPad(source, " ", length);
		}else {
			return rPad(source, " ", length);
		}		
	}

	public static String lPadWithSpace(String source, int length){
		return lPad(source, " ", length);
	}

	public static String lPadWithZero(String source, int length){
		return lPad(source, "0", length);
	}

	public static String rPadWithSpace(String source, int length){
		return rPad(source, " ", length);
	}

	public static String rPadWithZero(String source, int length){
		return rPad(source, "0", length);
	}
	

}
