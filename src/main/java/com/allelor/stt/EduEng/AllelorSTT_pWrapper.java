/*
 * Bundles an int, a string, a float, two byte buffers and an arbitrary object into one holder, so
 * a single parameter can carry several values in or out. The EPD buffer stores shorts as bytes,
 * and its position marks how many bytes are valid. setBufEPD(short[]) leaves the position at the
 * end of the data, and getBufShortEPD reads back position()/2 shorts.
 */
package com.allelor.stt.EduEng;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AllelorSTT_pWrapper {

	private int int_val;
	private String str_val;
	private float float_val;
	private ByteBuffer buf_val;
	private ByteBuffer buf_val_epd;

	private Object object_val;
	
	public AllelorSTT_pWrapper(){
	}

	public void clear(){	
		int_val = 0;
		str_val = "";
		float_val = 0;
		buf_val = null;
		buf_val_epd = null;
	}
	
	public int getIntVal(){
		return this.int_val;
	}
	public void setIntVal(int val){
		int_val = val;
	}
	public String getStrVal(){
		return this.str_val;
	}
	public void setStrVal(String val){
		str_val = val;
	}

	public float getFloatVal(){
		return float_val;
	}
	public void setFloatVal(float val){
		float_val = val;
	}
	public ByteBuffer getBufVal(){
		return buf_val;
	}
	public void setBufVal(ByteBuffer val){
		buf_val = val;
	}
	public void setBufEPD(ByteBuffer val){
		buf_val_epd = val;
	}
	public void setBufEPD(short[] arrTempEPD){
		if(arrTempEPD == null){
			buf_val_epd = null;
			return;
		}
		
		// Each short takes two bytes, so 3 shorts need 6 bytes. The order is set before
		// asShortBuffer because the view takes the buffer's byte order at the moment it is
		// created. The put on the view does not move this buffer's position, so the position is
		// set by hand afterwards.
		buf_val_epd = ByteBuffer.allocate( arrTempEPD.length * 2);
		buf_val_epd.order(ByteOrder.LITTLE_ENDIAN);
		buf_val_epd.asShortBuffer().put(arrTempEPD);
		((Buffer) buf_val_epd).position(arrTempEPD.length * 2);
	}	
	public ByteBuffer getBufEPD(){
		return buf_val_epd;
	}
	public short[] getBufShortEPD(){
		if (buf_val_epd == null) {
			return null;
		}		
		
		// For a position of 6 this reads 3 shorts. After the rewind, the position is restored so
		// that later reads see the same length.
		int bufferSize = buf_val_epd.position();
		short[] arrTempEPD = new short[ bufferSize / 2 ];

		((Buffer) buf_val_epd).rewind();
		buf_val_epd.asShortBuffer().get(arrTempEPD);
		((Buffer) buf_val_epd).position(bufferSize);
		
		return arrTempEPD;
	}	
	
	public void setObject(Object val){
		object_val = val;
	}
	public Object getObject(){
		return object_val;
	}
}
