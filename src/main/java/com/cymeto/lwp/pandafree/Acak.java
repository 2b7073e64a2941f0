/*
 * Deals 0 to n-1 in random order, each once per round, and reshuffles after every n calls to next.
 */
package com.cymeto.lwp.pandafree;

public class Acak {
	
	byte batas;
	byte[] daftar;
	byte cursor;
	public Acak(byte n){
		batas = n;		
		daftar = new byte[batas];
		for(byte i = 0; i < n; i++){
			daftar[i] = i;
		}
		shuffle();
		cursor = -1;
	}
	public void shuffle()
	 {
	     for (int i = daftar.length; i > 1; i--)
	     {  
	    	 byte temp = daftar[i - 1];
	         int randIx = (int)(Math.random() * i);
	         daftar[i - 1] = daftar[randIx];
	         daftar[randIx] = temp;   
	     }
	 }
	/**
	 * cursor starts at -1, so the first call returns slot 0 of the shuffle the constructor already
	 * made.
	 */
	public byte next(){
		cursor++;
		if(cursor >= batas){
			shuffle();
			cursor = 0;			
		}
		return daftar[cursor];
	}
}
