/*
 * Encodes and decodes whiteboard drawing commands and keeps per-page stacks of drawn and undone
 * lines. sendPaintLine and revokeOneLine build byte frames (marker 0xFF, command byte, page, line
 * index, 4-byte room hash, plus color and points for drawing) and pass them to duduMessageActions.
 * handlePaintDrawCommand and handlePaintRevokeCommand read the same layouts back into PaintEvent
 * objects for the one registered listener. Lines live in two SparseArrays keyed by page, with
 * lists created on first access. Undo moves the last drawn line onto the revoke list and redo
 * moves it back. Point coordinates travel scaled against 255 per screen dimension, and
 * getPaintLineOnScreen maps them back to image pixels.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.events.PaintEvent;
import me.torrenor.mobilecg.handler.interfaces.IPaintHandler;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.painter.PaintLine;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class PaintHandler implements IPaintHandler{
	    /**
	     * Used only to load the paint_colors palette, on both the sending and the receiving side.
	     */
	    @RootContext
	    Context context;
	    @Bean(DuduMessageActions.class)
	    IDuduMessageActions duduMessageActions;
	
	/**
	 * Only one listener is held; each setPaintListener call replaces the previous one.
	 */
	public static interface PaintListener{
		void handleNewPaintEvent(PaintEvent event);
	}
	
	/**
	 * Drawn lines per page, in drawing order; the tail of each list is what revokeOneLineLocal
	 * takes.
	 */
	private SparseArray<List<PaintLine>> paintDatas = new SparseArray<List<PaintLine>>();
	/**
	 * Undone lines per page; the tail of each list is the next line reDoOneLineLocal restores.
	 */
	private SparseArray<List<PaintLine>> paintRevokeDatas = new SparseArray<List<PaintLine>>();
	
	private PaintListener paintListener;

	@Override
	public void setPaintListener(PaintListener paintListener){
		this.paintListener = paintListener;
	}

	@Override
	public void sendPaintLine(String uid, String roomUid,int page,int screenWidth, int screenHeight,PaintLine line) {
		// 0x12 is 18, the type that handlePaintDrawCommand and savePaintEvent treat as a draw
		// event.
		int commandByte = 0x12;
		int color = getPaintColorIndex(line.getColor());
		int lineIndex = line.getIndex();
		int byteCount = line.getPointsSize();
		// Example: screenWidth 1080 and point.x 540 give 540 * 255 / 1080 = 127.5, which is
		// written as 127.
		float scaleX = 255f / (float) screenWidth;
	    float scaleY = 255f / (float) screenHeight;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		
		try {
			bas.write(0xFF);            //开头
			Utils.writeInt(bas, commandByte,1);
			Utils.writeInt(bas, color,  1);
			Utils.writeInt(bas, page, 1);
			Utils.writeInt(bas, lineIndex, 1);
			// The room uid is reduced to a 4-byte hash; the receiver gets it back as roomIdMd5Hash
			// in the PaintEvent.
			Utils.writeInt(bas, Utils.getMD5Hash(roomUid), 4);
			Utils.writeInt(bas, byteCount, 1);
			// Each point takes two bytes, x then y, so a frame is 10 + 2 * points bytes; 5 points
			// give 20 bytes.
			for (int i = 0; i < byteCount; i++){
				Point point = line.getOnePoint(i);
				Utils.writeInt(bas, (int)(point.x * scaleX), 1);
				Utils.writeInt(bas, (int)(point.y * scaleY), 1);
			}
		} catch (IOException e) {
			// The send below still runs after this, with whatever bytes had been written.
			Utils.debugFormat("sendPaintLine error : %s", e.getMessage());
			e.printStackTrace();
		}
		Utils.debugFormat("PaintHandler sendPaintLine page: %d, size: %d index: %d, byte length: %s", page, byteCount, lineIndex,bas.toByteArray().length);
		duduMessageActions.sendStatusCommandByteArray(uid, bas.toByteArray());
	}

	/**
	 * Linear search of the palette; a color not found falls back to index 0, the first palette
	 * entry.
	 */
	private int getPaintColorIndex(int color) {
		int[] colorsRes = context.getResources().getIntArray(R.array.paint_colors);
		int colorIndex = 0;
		for(int i=0; i < colorsRes.length; i++){
			if(colorsRes[i] == color){
				colorIndex = i;
				break;
			}
		}
		return colorIndex;
	}

	@Override
	public void revokeOneLine(String uid, String roomUid, int page, int lineIndex) {
		// 0x13 is 19, the revoke type; this frame is 8 bytes, with no color and no points.
		int commandByte = 0x13;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		try {
			bas.write(0xFF);            //开头
			Utils.writeInt(bas, commandByte, 1);
			Utils.writeInt(bas, page, 1);
			Utils.writeInt(bas, lineIndex, 1);
			Utils.writeInt(bas, Utils.getMD5Hash(roomUid), 4);
		} catch (IOException e) {
			Utils.debugFormat("revokeOneLine error : %s", e.getMessage());
			e.printStackTrace();
		}
		duduMessageActions.sendStatusCommandByteArray(uid, bas.toByteArray());
	}
	
	/**
	 * Fields are read in the order sendPaintLine writes them; the marker and command bytes are
	 * read and discarded without being checked.
	 */
	@Override
	public void handlePaintDrawCommand(byte[] bytes) {
		//解析byte 获得每一个点信息，发送listener，绘图
		InputStream input = new ByteArrayInputStream(bytes);
		try {
			input.read();// should be 255
			Utils.readInt(input, 1);// 18
			int[] colorsRes = context.getResources().getIntArray(R.array.paint_colors);
			int colorIndex = Utils.readInt(input, 1);
			// A color index outside the palette drops the frame without notifying the listener.
			if (colorIndex < 0 || colorIndex >= colorsRes.length) {
				Utils.debugFormat("PaintHandler handlePaintDrawCommand unknown color index: %d", colorIndex);
				return;
			}
			int lineColor = colorsRes[colorIndex];
			int  pageNumber = Utils.readInt(input, 1);
			int  lineIndex = Utils.readInt(input, 1);
			int roomIdMd5Hash = Utils.readInt(input, 4);
			int linePointSize = Utils.readInt(input, 1);
			
			List<Point> points = new ArrayList<Point>();
			for(int i=0; i<linePointSize; i++){
				// Java evaluates arguments left to right, so x is read before y. Points stay in
				// the 0..255 wire scale; getPaintLineOnScreen maps that scale to image pixels.
				Point p = new Point(Utils.readInt(input, 1), Utils.readInt(input, 1));
				points.add(p);
			}

			PaintEvent event = new PaintEvent(18, pageNumber,lineIndex,roomIdMd5Hash,new PaintLine(lineIndex,lineColor,true,points));
			// Without a listener the decoded event is discarded; nothing is stored in the page
			// lists here.
			if(paintListener!=null){
				paintListener.handleNewPaintEvent(event);
			}
			Utils.debugFormat("PaintHandler handlePaintDrawCommand page: %d, size: %d index: %d, byte length: %d", pageNumber, linePointSize, lineIndex, bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses the 8-byte revoke frame into a type-19 event whose line is null.
	 */
	@Override
	public void handlePaintRevokeCommand(byte[] bytes) {
		//获得pageNumber,paintLineIndex构造Event，发送
		InputStream input = new ByteArrayInputStream(bytes);
		try {
			input.read();// should be 255
			Utils.readInt(input, 1);// 19
			int  pageNumber = Utils.readInt(input, 1);
			int  lineIndex = Utils.readInt(input, 1);
			int roomIdMd5Hash = Utils.readInt(input, 4);
			PaintEvent event = new PaintEvent(19, pageNumber, lineIndex, roomIdMd5Hash, null);
			if(paintListener!=null){
				paintListener.handleNewPaintEvent(event);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void addOneLine(int pageNumber,PaintLine line) {
		List<PaintLine> paintDatas = getPaintLines(pageNumber);
		paintDatas.add(line);
	}
	//更新page回执 line
	@Override
	public void updateOneLine(int pageNumber, PaintLine line) {
		if(line != null){
			List<PaintLine> paintDatas = getPaintLines(pageNumber);
			// Inserts at the position given by line.getIndex() and shifts later lines; List.add
			// throws IndexOutOfBoundsException when that index exceeds the list size.
			paintDatas.add(line.getIndex(), line);
		}
	}
	
	@Override
	public void addOneRevokeLine(int pageNumber, PaintLine line) {
		List<PaintLine> paintRevokeDatas = getPaintRevokeLines(pageNumber);
		paintRevokeDatas.add(line);
	}
	
	@Override
	public void removeOneLine(int page, PaintLine line) {
		// Removes the first element equal to line according to PaintLine.equals.
		getPaintLines(page).remove(line);
	}

	@Override
	public void removeOneLine(int page, int index) {
		// The int argument selects List.remove(int), so this removes by position, not by value.
		getPaintLines(page).remove(index);
	}
	
	@Override
	public void removeOneRevokeLine(int pageNumber, int index) {
		getPaintRevokeLines(pageNumber).remove(index);
	}
	
	/**
	 * Never returns null: reading a missing page creates and stores an empty list for it.
	 */
	@Override
	public List<PaintLine> getPaintLines(int pageNumber) {
		List<PaintLine> paintDatas = this.paintDatas.get(pageNumber);
		if(paintDatas == null){
			paintDatas = new ArrayList<PaintLine>();
			this.paintDatas.put(pageNumber, paintDatas);
		}
		return paintDatas;
	}
	
	@Override
	public List<PaintLine> getPaintRevokeLines(int pageNumber) {
		List<PaintLine> paintRevokeDatas = this.paintRevokeDatas.get(pageNumber);
		if(paintRevokeDatas == null){
			paintRevokeDatas = new ArrayList<PaintLine>();
			this.paintRevokeDatas.put(pageNumber, paintRevokeDatas);
		}
		return paintRevokeDatas;
	}
	
	@Override
	public int getPaintLineSize(int page){
		return getPaintLines(page).size();
	}
	
	@Override
	public int getPaintRevokeLineSize(int page){
		return getPaintRevokeLines(page).size();
	}
	
	@Override
	public PaintLine getPaintLine(int pageNumber, int index) {
		// Throws IndexOutOfBoundsException when index is outside the page's list.
		return getPaintLines(pageNumber).get(index);
	}
	
	@Override
	public PaintLine getPaintRevokeLine(int pageNumber, int index) {
		return getPaintRevokeLines(pageNumber).get(index);
	}
	
	@Override
	public void clearAllPaintDatas() {
		paintDatas.clear();
		paintRevokeDatas.clear();
	}
	
	/**
	 * Example: with 3 lines on the page, the line at position 2 moves to the revoke list and true
	 * is returned; an empty page returns false.
	 */
	@Override
	public boolean revokeOneLineLocal(int page) {
		boolean success = true;
		int  paintLineSize = getPaintLineSize(page);
		if(paintLineSize < 1){
			success = false;
		}else{
			//将最后一条线，从绘制线列表里取出，然后添加到取消线列表里
			PaintLine line = getPaintLine(page,paintLineSize - 1);
			removeOneLine(page,paintLineSize - 1);
			addOneRevokeLine(page, line);
		}
		return success;
	}
	
	/**
	 * Matches on PaintLine.getIndex(), not on list position, so it still finds the right line
	 * after earlier lines were removed; returns false when no line matches.
	 */
	@Override
	public boolean revokeOneLineByIndex(int page,int lineIndex) {
		boolean success = true;
		
		//根据lineindex寻找到想要取消的线
		PaintLine line = findLineByIndex(page, lineIndex);
		if(line == null){
			success = false;
		}else{
			removeOneLine(page, line);
			addOneRevokeLine(page, line);
		}
		return success;
	}
	
	
	
	private PaintLine findLineByIndex(int page,int lineIndex) {
		PaintLine line = null;
		List<PaintLine> lines = getPaintLines(page);
		if(lines == null ||lines.size() ==0) {
			return null;
		}
		int len = lines.size();
		// The first line with a matching index wins.
		for (int i = 0; i < len; i++) {
			PaintLine oneLine = lines.get(i);
			if(oneLine.getIndex() == lineIndex){
				line = oneLine;
				break;
			}
		}

		return line;
	}
	
	/**
	 * Restores the most recently revoked line to the end of the drawn list, so undo and redo act
	 * in last-in, first-out order.
	 */
	@Override
	public boolean reDoOneLineLocal(int page) {
		boolean success = true;
		int  paintRevokeLineSize = getPaintRevokeLineSize(page);
		if(paintRevokeLineSize < 1){
			success = false;
		}else{
			PaintLine line = getPaintRevokeLine(page,paintRevokeLineSize - 1);
			addOneLine(page, line);
			removeOneRevokeLine(page,paintRevokeLineSize - 1);
		}
		return success;
	}
	
	/**
	 * Drops both lists for the page; the next access recreates them empty.
	 */
	@Override
	public void clearLine(int pageNumber) {
		paintDatas.remove(pageNumber);
		paintRevokeDatas.remove(pageNumber);
	}

	/**
	 * Type 18 appends the event's line. Type 19 undoes the last line on the page, whatever line
	 * index the event carries. Other types are ignored.
	 */
	@Override
	public void savePaintEvent(PaintEvent event) {
		switch(event.getType()){
			case 18:
				//更新page回执 line
				addOneLine(event.getPage(), event.getPaintLine());
				break;
			case 19:
				revokeOneLineLocal(event.getPage());
				break;
		}
	}

	@Override
	public PaintLine getPaintLineOnScreen(PaintLine sourceLine,float ratio,int imageW,int imageH) {
		// A ratio of 0 returns the source unchanged, which also avoids dividing by zero below.
		if (ratio == 0) {
			return sourceLine;
		}

		int count = sourceLine.getPointsSize();
		PaintLine result = new PaintLine();
		result.setColor(sourceLine.getColor());
		result.setIndex(sourceLine.getIndex());
		result.setPoints(new ArrayList<Point>());

		// Example: imageW 510 gives scaleX 2; with ratio 2, an origin x of 100 becomes 100 * 2 / 2
		// = 100.
		float scaleX = (float) imageW / 255;
		float scaleY = (float) imageH / 255;

		for (int i = 0; i < count; i++) {
			Point point = sourceLine.getOneOriginPoint(i);
			result.addOnePoint((int) ((float) point.x * scaleX / ratio), (int) ((float) point.y
					* scaleY / ratio));
		}
		// Unlike getPaintLineOnImage, the copy keeps the source's origin points and compressed
		// flag.
		result.setOriginPoints(sourceLine.getOriginPoints());
		result.setCompressed(sourceLine.isCompressed());

		return result;
	}

	@Override
	public PaintLine getPaintLineOnImage(PaintLine sourceLine, float ratio) {
		// For ratio 1 or 0 the same instance is returned. Otherwise a new line is built holding
		// only color, index and the scaled points.
		if (ratio == 1f || ratio == 0) {
			return sourceLine;
		}

		int count = sourceLine.getPointsSize();
		PaintLine result = new PaintLine();
		result.setColor(sourceLine.getColor());
		result.setIndex(sourceLine.getIndex());
		result.setPoints(new ArrayList<Point>());

		for (int i = 0; i < count; i++) {
			Point point = sourceLine.getOneOriginPoint(i);
			// Example: ratio 1.5 turns an origin point (10, 20) into (15, 30).
			result.addOnePoint((int) ((float) point.x * ratio), (int) ((float) point.y * ratio));
		}

		return result;
	}

}
