/*
 * A falling item. Until dimakan is set, each retrievePNG call drops it by stepY and returns its
 * resting image. After that, it plays pngList frame by frame, holds the last frame and raises
 * stop. updateList must run before setStep, because the step is scaled from the first frame's
 * width.
 */
package com.cymeto.lwp.pandafree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ObjekMakanan extends ObjekParent {
	
	
	protected byte no;
	protected int png;
	protected int[] pngList;
		
	protected Resources resource;
    
	public float stepFactor;
	

	public int width = 0;
	public int height = 0;
	public boolean stop = false;
	public boolean dimakan = false;
	public float stepY = 0;	
	
	public float posisiX = -99999;
	public float posisiY = -99999;
	protected Bitmap gambar;
	
	public ObjekMakanan(Context c){
		resource =c.getResources();
		
	}
	
	public void updateList(int png_,int[] listGambar){
		png = png_;
		pngList = null;
		pngList = listGambar;
		no = -1;
		stop = false;
		gambar = BitmapFactory.decodeResource(resource, pngList[0]);
		width = gambar.getWidth();
		height = gambar.getHeight();
		dimakan = false;
		
		// This is one percent of the bitmap width, so a 200-pixel image gives 2, and setStep(3)
		// then moves 6 per call.
		stepFactor = width*0.01f;
	}
	
	public void setStep(float sty){
		
		stepY = stepFactor*sty;
	}
	
	public void updateCanvas(){
		float fl = (float) canvasHeight / canvasWidth;
		float fp = (float) canvasWidth / canvasHeight;
		
		posisiX = posisiX*fl;
		posisiY = posisiY*fp;
	}
	
	public void stopMakan(){
		no = -1;
		dimakan = false;
		stop = false;
	}
	
	public int retrievePNG(){
		int returnValue;
		if(dimakan){			
			no++;
			// Past the last frame it steps back, so the final image repeats on later calls.
			if(no > pngList.length-1){
				no--;				
				stop = true;
			}
			returnValue = pngList[no];
		}
		else{
			posisiY += stepY;
			returnValue = png;
		}
		return returnValue;
	}
}
