/*
 * The main sprite, kept within the canvas. Each retrievePNG call checks the edges, advances the
 * frame and moves it, and touch tests a hit box given as fractions of the bitmap. updateList
 * places the sprite the first time and must precede setStep, whose speed scales with the bitmap
 * width. onStopMove and onStopVisible decide whether it keeps moving and stays shown after a
 * finite animation ends.
 */
package com.cymeto.lwp.pandafree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ObjekUtama extends ObjekParent{
	
	
	protected byte no;
	protected int[] pngList;
	protected int[] pngListKanan;	
	protected int loop = 0;
	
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
	
	/**
	 * The hit box is given as fractions of the bitmap size; the defaults cover the whole image.
	 */
	private float touchAreaX1 =0;
	private float touchAreaX2 =1;
	private float touchAreaY1 =0;
	private float touchAreaY2 =1;
		
	protected Bitmap gambar;
	
	public ObjekUtama(Context c, float pX,float pY){
		resource =c.getResources();
		
		posisiXawal = pX;
		posisiYawal = pY;
	}
	
	public void setPosisi(float x, float y ){
		// These are percents of the free space, so canvas 1000, bitmap 200 and x 50 give 400.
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
		// -99999 means the position was never set, so only the first updateList places the sprite.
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
		// The cast keeps the ratio fractional. On an 800x480 canvas, fl is 0.6 and fp about 1.67,
		// so x 400 becomes 240 and y 300 becomes 500.
		float fl = (float) canvasHeight / canvasWidth;
		float fp = (float) canvasWidth / canvasHeight;
		
		posisiX = posisiX*fl;
		posisiY = posisiY*fp;
		batasKiri = batasKiri*fl;
		batasKanan = batasKanan*fl;
		batasAtas = batasAtas*fp;
		batasBawah = batasBawah*fp;
	}
	
	public void setTouchArea(float x1, float x2, float y1, float y2){
		touchAreaX1 = x1;
		touchAreaX2 =x2;
		touchAreaY1 = y1;		
		touchAreaY2 = y2;
	}
	
	/**
	 * This is a pure hit test with no state change. With width 100, x1 0.25 and x2 0.75, it spans
	 * posisiX+25 to posisiX+75, with both ends excluded.
	 */
	public boolean touch(int x,int y){
		return (x>posisiX+ touchAreaX1*width && x< posisiX+touchAreaX2*width && y>posisiY+touchAreaY1*height && y< posisiY+touchAreaY2*height);
	
	}
	
	private void cekArah(){
		// With isLoopX the sprite wraps to just out of view at the far side; otherwise it turns at
		// the bounds. isLoopY works the same way vertically.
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
		// A loop of -1 repeats forever. A positive value replays and counts down. At 0, the sprite
		// holds its last frame, sets stop, and may stop moving or hide, depending on the onStop
		// flags.
		if(no > pngList.length-1){
			if(loop == -1){
				no=0;
				
			}				
			else if(loop==0){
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
