/*
 * Integer codes for three follow states between two users.
 */
package com.minelio.constant;

public class AttentioType {
//	1关注2已关注3相互关注
	public static final int Attention=1; 
	public static final int HadAttention=2; 
	public static final int AttentionEachOther=3; 

}
