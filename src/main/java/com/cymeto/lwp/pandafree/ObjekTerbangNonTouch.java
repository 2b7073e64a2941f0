/*
 * An animated sprite that moves within the whole canvas; each retrievePNG call checks the edges,
 * advances the frame and steps the position. updateList loads the frames and places the sprite the
 * first time. setStep must follow it, because speed scales with the first frame's width. When a
 * finite animation ends, the onStop flags decide whether the sprite keeps moving and stays shown.
 */
package com.cymeto.lwp.pandafree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ObjekTerbangNonTouch extends ObjekParent {
	
	protected int loop = 0;
	protected byte no;
	protected int[] pngList;
	protected int[] pngListKanan;
	protected Resources resource;
    
	public float stepFactor;
	public float batasBawah;
	public float batasKanan;
	
	public boolean isLoopX;
	public boolean isLoopY;

	public int width = 0;
	public int height = 0;
	public boolean arahKiri = true;
	public boolean arahBawah = false;
	public boolean isVisible = true;
	public boolean onTouch = false;
	public boolean onAksiRandom = false;
	public boolean stop = false;
	public boolean onStopVisible = false;
	public boolean onStopMove = false;
	public boolean onStopWait = false;
	
	public float stepX = 0;
	public float stepY = 0;
	
	public float posisiX = -99999;
	public float posisiY = -99999;
	
	private float posisiXawal ;
	private float posisiYawal ;
	
	public float batasKiri = -99999;
	public float batasAtas = -99999;
		
	protected Bitmap gambar;
	
	public ObjekTerbangNonTouch(Context c, float pX,float pY){
		resource =c.getResources();
		
		posisiXawal = pX;
		posisiYawal = pY;
	}
	
	/**
	 * x and y are percents of the free space, and the bounds are reset to the full canvas.
	 */
	public void setPosisi(float x, float y ){
		posisiX = ((canvasWidth-width)*x)/100;
		posisiY = ((canvasHeight-height)*y)/100;
		batasKiri = 0;
		batasKanan = canvasWidth;
		batasAtas = 0;
		batasBawah = (canvasHeight);
	}
	
	public void updateList(int[] listGambar,int loopBaru,boolean isLoopX,boolean isLoopY){

		pngList = null;
		pngListKanan = null;
		pngList = listGambar;		
		pngListKanan= listGambar;		
		no = -1;
		loop = loopBaru;			
		stop = false;
		gambar = BitmapFactory.decodeResource(resource, pngList[0]);
		width = gambar.getWidth();
		height = gambar.getHeight();
		
		stepFactor = width*0.01f;
		if( posisiX == -99999 ){
			setPosisi(posisiXawal,posisiYawal);
		}
		
		this.isLoopX=isLoopX;
		this.isLoopY=isLoopY;
	}
	
	public void updateListKanan(int[] listGambar){
		
		pngListKanan= listGambar;
	}
	
	public void setStep(float stx,float sty){
		stepX = stepFactor*stx;
		stepY = stepFactor*sty;
		
	}
	
	public void updateCanvas(){
		// The cast keeps these ratios fractional. x values and their bounds take height/width, and
		// y values and their bounds take width/height.
		float fl = (float) canvasHeight / canvasWidth;
		float fp = (float) canvasWidth / canvasHeight;
		
		posisiX = posisiX*fl;
		posisiY = posisiY*fp;
		batasKiri = batasKiri*fl;
		batasKanan = batasKanan*fl;
		batasAtas = batasAtas*fp;
		batasBawah = batasBawah*fp;
	}
		
	private void cekArah(){
		// With isLoopX the sprite leaves one side and re-enters just out of view at the other;
		// otherwise it turns back at the edges. isLoopY does the same vertically.
		if(isLoopX){
			if(posisiX+width < batasKiri){
				posisiX = batasKanan;
			}
			else if(posisiX > batasKanan){
				posisiX = batasKiri-width;
			}
		}
		else{
			if(posisiX < batasKiri){			
				arahKiri = false;					
			}			
			else if(posisiX +  width > batasKanan){
				arahKiri = true;
			}
		}
		if(isLoopY){
			if(posisiY >  batasBawah ){								
				posisiY = batasAtas -height;
			}
			else if(posisiY +height<  batasAtas){
				posisiY = batasBawah;
			}
		}
		else{
			if(posisiY < batasAtas){
				arahBawah = true;
			}
			else if(posisiY +  height > batasBawah){
				arahBawah = false;
			}
		}
	}
		
	public int retrievePNG(){
		cekArah();
		no++;		
		if(no > pngList.length-1){
			if(loop == -1){
				no=0;
				
			}				
			else if(loop==0){
				// With loop at 0, the sprite holds its last frame and sets stop. Unless onStopMove
				// is set, speed drops to zero before this call's move, and unless onStopVisible is
				// set, it hides.
				no--;
				stop = true;
				if(onStopMove==false){
					stepX = 0;
					stepY = 0;
				}
				if(onStopVisible==false){
					isVisible=false;
				}
			}							
			else{
				no=0;
				loop--;
			}			
		}
		if(arahBawah){			
			posisiY += stepY;
		}
		else{
			posisiY -= stepY;
		}
		int returnValue;
		
		// Both lists are indexed by the same frame number, so pngListKanan must be at least as
		// long as pngList.
		if(arahKiri){
			posisiX -= stepX;	
			returnValue = pngList[no];
		}
		else{
			posisiX += stepX;	
			returnValue = pngListKanan[no];	
		}
													
		return returnValue;
	}
}
