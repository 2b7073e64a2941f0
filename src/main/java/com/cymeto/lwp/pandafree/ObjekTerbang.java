/*
 * A flying object that crosses the canvas, hides once it passes a side, and reappears when tick
 * has counted enough calls. Each retrievePNG call checks the edges, picks the next frame and moves
 * the object. touch swaps in the touch frames and speeds, and retrievePNG swaps them back when
 * that animation ends. updateList must come before setStep and setStepTouch, and updateListTouch
 * must come before any touch.
 */
package com.cymeto.lwp.pandafree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ObjekTerbang extends ObjekParent {
	
	protected int loop = 0;
	protected int loopNormal = 0;
	protected int loopTouch = 0;
	protected byte length;
	protected byte no;
	protected int[] pngList;
	protected int[] pngListKanan;
	protected int[] pngListNormal;
	protected int[] pngListNormalKanan;
	protected int[] pngListTouch;
	protected int[] pngListTouchKanan;
	protected Resources resource;
    
	public float stepFactor;
	public float batasBawah;
	
	public boolean isLoopX;
	public boolean isLoopY;

	public int width = 0;
	public int height = 0;
	public boolean arahKiri = false;
	public boolean arahBawah = false;
	public boolean isVisible = false;
	public boolean onTouch = false;
	public boolean stop = false;
	
	public float stepX = 0;
	public float stepY = 0;
	
	public float posisiX = -99999;
	public float posisiY = -99999;
	
	private float posisiXawal ;
	private float posisiYawal ;
	
	private long countInterval;
	private int minVisibleInterval;
	
	public float stepXNormal = 0;
	public float stepYNormal = 0;
	public float stepXTouch = 0;
	public float stepYTouch = 0;
	
	public float batasAtas = -99999;
		
	public long intervalVisible;
	
	protected Bitmap gambar;
	
	public ObjekTerbang(Context c, float pX,float pY,int visibleAwal,int minVisibleInterval){
		resource =c.getResources();
		posisiXawal = pX;
		posisiYawal = pY;
		// Visibility delays are counted in tick calls, six per unit.
		intervalVisible = visibleAwal*6;
		countInterval = 0;
		this.minVisibleInterval = minVisibleInterval;
	}
	
	/**
	 * x and y are percents of the room left after the bitmap, so canvas width 1000, bitmap 200 and
	 * x 50 give 400. The vertical band runs from one height above the start to two heights below
	 * it.
	 */
	public void setPosisi(float x, float y ){
		posisiX = ((canvasWidth-width)*x)/100;
		posisiY = ((canvasHeight-height)*y)/100;
		batasAtas = posisiY-height;
		batasBawah = (posisiY+(height*2));
	}
	
	public void updateList(int[] listGambar,int loopBaru,boolean isLoopX,boolean isLoopY){

		pngListNormal = listGambar;		
		// Both directions share these frames until updateListKanan supplies a separate
		// right-facing list.
		pngListNormalKanan= listGambar;
		loopNormal = loopBaru;
		length = (byte) pngListNormal.length;
		loop = loopBaru;			
		pngList = pngListNormal;
		pngListKanan = pngListNormalKanan;
		no = -1;
		stop = false;
		gambar = BitmapFactory.decodeResource(resource, pngListNormal[0]);
		width = gambar.getWidth();
		height = gambar.getHeight();
		
		stepFactor = width*0.01f;
		// -99999 marks a position that was never set, so only the first updateList places the
		// object and later calls leave it where it is.
		if( posisiX == -99999 ){
			setPosisi(posisiXawal,posisiYawal);
		}
		
		this.isLoopX=isLoopX;
		this.isLoopY=isLoopY;
	}
	
	public void updateListKanan(int[] listGambar){
		
		pngListNormalKanan= listGambar;
		pngListKanan = pngListNormalKanan;
	}
	
	public void updateListTouch(int[] listGambar,int[] listGambarKanan,int loop_touch){

		pngListTouch = listGambar;
		pngListTouchKanan = listGambarKanan;
		loopTouch = loop_touch;
	}
	
	public void setStep(float stx,float sty){
		stepXNormal = stepFactor*stx;
		stepYNormal = stepFactor*sty;
		stepX = stepXNormal;
		stepY = stepYNormal;
	}
	public void setStepTouch(float stx,float sty){
		
		stepXTouch = stepFactor*stx;
		stepYTouch =stepFactor*sty;
	}
	public void updateCanvas(){
		// The cast before dividing keeps the ratio fractional. On an 800x480 canvas, fl is 0.6 and
		// fp about 1.67, so x 400 becomes 240 and y 300 becomes 500.
		float fl = (float) canvasHeight / canvasWidth;
		float fp = (float) canvasWidth / canvasHeight;
		
		posisiX = posisiX*fl;
		posisiY = posisiY*fp;
		batasAtas = batasAtas*fp;
		batasBawah = batasBawah*fp;
	}
	
	public boolean touch(int x,int y){
		boolean result = true;
		// A hit counts only while the object is visible and not already touched, and only strictly
		// inside the bitmap rectangle.
		if(onTouch == false && isVisible){
			if(x>posisiX && x< posisiX+width && y>posisiY && y< posisiY+height){					
				onTouch = true;
				loop = loopTouch;
				no = -1;
				length = (byte) pngListTouch.length;
				pngList = pngListTouch;
				pngListKanan = pngListTouchKanan;
				stepX = stepXTouch;
				stepY = stepYTouch;					
			}
			else
				result = false;
		}
		else
			result = false;
		return result;			
		
	}
	/**
	 * Horizontally there is no wrap: passing an edge turns the object around and hides it until
	 * tick shows it again. Vertically it wraps or bounces between batasAtas and batasBawah,
	 * depending on isLoopY.
	 */
	private void cekArah(){
		if(arahKiri){
			if(posisiX < 0-width){		
				arahKiri = false;
				isVisible = false;				
			}			
		}		
		else{
			if(posisiX > canvasWidth){
				arahKiri = true;
				isVisible = false;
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
	
	public void tick(){
		countInterval++;
		if(countInterval > intervalVisible){
			countInterval = 0;
			isVisible = true;
			// The next delay is minVisibleInterval plus 0 to 4, times six, so a minimum of 3 gives
			// 18 to 42 calls.
			intervalVisible = (minVisibleInterval+(int)(Math.random()*5))*6;
		}		
	}
	
	public int retrievePNG(){
		cekArah();
		no++;		
		// A loop of -1 repeats forever, 0 holds the last frame and sets stop, and a positive value
		// replays that many more times.
		if(no > length-1){
			if(loop == -1)
				no=0;
			else if(loop==0){
				no--;
				stop = true;				
			}
			else{
				no=0;
				loop--;
			}			
		}
		int returnValue;
		if(arahKiri)
			returnValue = pngList[no];
		else
			returnValue = pngListKanan[no];
		// When the touch animation ends, the normal frames, loop count and speeds come back, and
		// the first normal frame is shown at once.
		if(onTouch && stop){
			stop = false;
			onTouch = false;
			no = -1;
			loop = loopNormal;
			length = (byte) pngListNormal.length;
			pngList = pngListNormal;
			pngListKanan = pngListNormalKanan;
			stepX = stepXNormal;
			stepY = stepYNormal;
			if(arahKiri)
				returnValue = pngList[0];
			else
				returnValue = pngListKanan[0];
		}		
		// The position advances on every call, whether or not the object is visible.
		if(arahBawah){
			posisiY += stepY;
		}
		else{
			posisiY -= stepY;
		}
		if(arahKiri)
			posisiX -= stepX;
		else
			posisiX += stepX;						
		return returnValue;
	}
}
